// Stand-in for Getui push (com.igexin.b.a_2): a() is the push manager, a(Context) starts it; no push server here, so nothing arrives.
package com.igexin.b;

import android.content.Context;

public class a_2 {
	private static final a_2 instance = new a_2();
	public Context context;

	public static a_2 a() {
		return instance;
	}

	public void a(Context context) {
		this.context = context;
	}
}
