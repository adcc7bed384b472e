// Stand-in for the Domob offer wall's page-select callback (cn.dm.android.data.db.PageSelectListener).
package cn.dm.android.data.db;

public interface PageSelectListener {
}
