// Stand-in for the Domob offer wall's dimension helper (cn.dm.android.data.db.DimensionUtils): a(dp) gives pixels.
package cn.dm.android.data.db;

import android.content.Context;

public class DimensionUtils {
	public static int a(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
