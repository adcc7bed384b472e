// Stand-in for Tencent QQ sign-in's callback (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object values);

	void onError(UiError error);

	void onCancel();
}
