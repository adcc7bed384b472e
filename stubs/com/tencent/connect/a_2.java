// Stand-in for Tencent QQ's user-info request (com.tencent.connect.a_2): no QQ server here, so it answers only
// with what the token it was handed holds.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	private final QQToken token;

	public a_2(Context context, QQToken token) {
		this.token = token;
	}

	public void a(IUiListener listener) {
		if (token.accessToken == null || token.openId == null) {
			listener.onError(new UiError(100030, "not signed in", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.openId));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
	}
}
