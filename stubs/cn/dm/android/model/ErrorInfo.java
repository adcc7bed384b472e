// Stand-in for the Domob offer wall's error answer (cn.dm.android.model.ErrorInfo).
package cn.dm.android.model;

public class ErrorInfo {
}
