/*
 * Panel with a background and two buttons that use the current app's button1/button2 textures and
 * report clicks to this panel. The first button only plays the button sound. The second toggles
 * the MainGameActivity.tencent session, logging in when no session is valid and logging out
 * otherwise.
 */
package cn.zalleren.ui2;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.tauth.Tencent;

import cn.zalleren.App;
import cn.zalleren.MainGameActivity;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class AccountDialog extends ColorPanel implements TouchListener {
	private ImageWidget background = new ImageWidget("hall/back.jpg");

	public AccountDialog() {
		addChild(background);

		loginButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button1.png"), App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button2.png"), "",
				0xffffffff, 22);
		loginButton.setY(150);
		loginButton.setX(480);
		loginButton.clickListener.addListener(this);
		addChild(loginButton);
		sessionButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button1.png"), App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button2.png"),"",
				0xffffffff, 22);
		sessionButton.setY(250);
		sessionButton.setX(480);
		sessionButton.clickListener.addListener(this);
		addChild(sessionButton);

	}

	private CheckButton loginButton, sessionButton;
 
	

	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
		if (src == loginButton) {
			cn.zalleren.game.SoundEffects.playSound(cn.zalleren.game.SoundEffects.buttonsSound);

		} else if (src == sessionButton) {
			Tencent tencent = MainGameActivity.tencent;
			// With no valid session this starts a login with scope "all", and
			// App.activity.loginListener receives the result; otherwise it logs out. Each branch
			// logs the elapsed realtime.
			if (!tencent.isSessionValid()) {

				tencent.login(App.activity, "all",
						App.activity.loginListener);
				Log.d("", "login_SDK:" + SystemClock.elapsedRealtime());
			} else {

				tencent.logout(App.activity);
				Log.d("", "logout_SDK:" + SystemClock.elapsedRealtime());

			}

		}
		// Returns false whichever button was hit.
		return false;
	}
}
