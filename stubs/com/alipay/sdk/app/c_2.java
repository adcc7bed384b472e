// Stand-in for Alipay's pay call (com.alipay.sdk.app.c_2): billing; no Alipay here, so it answers unpaid unless a test sets paidAnswer.
package com.alipay.sdk.app;

import android.content.Context;

public class c_2 {
	// Only tests set it.
	public static boolean paidAnswer;

	public c_2(Context context) {
	}

	// Pays the signed order string; answers resultStatus={..};memo={..};result={..}.
	public String a(String payInfo) {
		if (paidAnswer)
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		return "resultStatus={6002};memo={网络连接出错};result={}";
	}
}
