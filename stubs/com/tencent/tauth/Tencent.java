// Stand-in for Tencent QQ sign-in (com.tencent.tauth.Tencent): signs nobody in by itself; login asks for the
// QQ authorization screen, and only the data a caller hands to handleLoginData reaches the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 10100;
	public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN", KEY_RESPONSE = "key_response";
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN).putExtra("client_id", token.appId).putExtra("scope", scope);
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-6, "no QQ client", e.getMessage()));
		}
	}

	// The authorization screen's answer: its key_response extra holds the JSON login values.
	public void handleLoginData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
		if (response == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad login data", response));
		}
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.accessToken = null;
		token.openId = null;
		token.expiresAt = 0;
	}
}
