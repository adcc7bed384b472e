// Stand-in for Tencent QQ sign-in's token (com.tencent.connect.auth.QQToken).
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	public String accessToken;
	public String openId;
	public long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
