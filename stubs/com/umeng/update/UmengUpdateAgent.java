// Stand-in for Umeng auto-update (com.umeng.update.UmengUpdateAgent): no update server stands behind it.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * No request is made and the context is ignored; the real agent checks Umeng's server for a
	 * newer version.
	 */
	public static void update(Context context) {
		// With no update server the answer is always "no newer version", which shows nothing.
	}
}
