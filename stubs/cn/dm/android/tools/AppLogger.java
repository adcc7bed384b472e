// Stand-in for the Domob offer wall's logger (cn.dm.android.tools.AppLogger): a tagged logger.
package cn.dm.android.tools;

public class AppLogger {
	public final String tag;

	public AppLogger(String tag) {
		this.tag = tag;
	}
}
