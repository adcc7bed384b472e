/*
 * Modal scene that collects an account and password and saves them to preferences instead of
 * sending them. The QQ button switches to AccountDialog. show builds a new dialog and pushes it,
 * dispatchTouch handles the three buttons, and onRelease maps Back to cancel.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * Switch account: account and password are kept as the last login, so the next connect logs in
 * with them (AccountLoginCommand). The QQ button opens the QQ sign-in page (AccountDialog).
 */
class LoginDialog extends ColorPanel implements TouchListener {
	/**
	 * Replaced with a new dialog on every show. Earlier instances are not reused.
	 */
	public static LoginDialog instance;
	ImageWidget background, accountFrame, passwordFrame;
	EditField accountField, passwordField;
	CheckButton okButton, cancelButton, qqButton;

	private LoginDialog() {
		super(-1627389952);
		background = new ImageWidget("reservation/passwordback.png");
		// Widgets are centred horizontally on x 400, and the background also vertically on y 240.
		// For example, a 500-wide image lands at x 150.
		background.setX(400 - background.getWidth() / 2);
		background.setY(240 - background.getHeight() / 2);
		addChild(background);
		accountFrame = new ImageWidget("reservation/inputlong.png");
		accountFrame.setX(400 - accountFrame.getWidth() / 2);
		accountFrame.setY(160);
		addChild(accountFrame);
		// Prefilled with the saved lastloginid, while the password field always starts empty.
		accountField = new EditField(298, 39, PrefsHelper.getString("lastloginid"), -8421505, true, 20, EditField.TYPE_TEXT, "账号", 22, this);
		accountField.setX(400 - accountField.getWidth() / 2);
		accountField.setY(160);
		addChild(accountField);
		passwordFrame = new ImageWidget("reservation/inputlong.png");
		passwordFrame.setX(400 - passwordFrame.getWidth() / 2);
		passwordFrame.setY(215);
		addChild(passwordFrame);
		passwordField = new EditField(298, 39, "", -8421505, true, 20, EditField.TYPE_PASSWORD, "密码", 22, this);
		passwordField.setX(400 - passwordField.getWidth() / 2);
		passwordField.setY(215);
		addChild(passwordField);
		okButton = button("确定", 232);
		cancelButton = button("取消", 442);
		qqButton = new CheckButton("hall/thirdhead_qq.png", "hall/thirdhead_qq.png");
		qqButton.setX(background.getRight() - qqButton.getWidth() - 20);
		qqButton.setY(background.getY() + 20);
		qqButton.clickListener.addListener(this);
		addChild(qqButton);
	}

	/**
	 * Both button images are looked up under HallApp's app name, so each app supplies its own
	 * button1.png and button2.png. Every button is placed at y 281.
	 */
	private CheckButton button(String text, int x) {
		CheckButton b = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), text, -1, 22);
		b.setX(x);
		b.setY(281);
		b.clickListener.addListener(this);
		addChild(b);
		return b;
	}

	public static void show() {
		instance = new LoginDialog();
		App.dispatcher.pushScene(instance);
	}

	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		if (w == okButton) {
			// If either field is empty, a toast is shown and the dialog stays open with nothing
			// saved.
			if (accountField.getText().equals("") || passwordField.getText().equals("")) {
				App.dispatcher.showToast("账号和密码不能为空！", 3);
				return false;
			}
			// Sets lastlogintype to 1 and stores the account under lastloginid and the password
			// under lastlogintoken. The password is read through the underlying editText.
			PrefsHelper.putInt("lastlogintype", 1);
			PrefsHelper.putString("lastloginid", accountField.getText());
			PrefsHelper.putString("lastlogintoken", passwordField.editText.getText().toString());
			App.dispatcher.popScene();
			App.dispatcher.showToast("账号已保存，下次连接时将使用该账号登录", 3);
		} else if (w == cancelButton) {
			App.dispatcher.popScene();
		} else if (w == qqButton) {
			// The dialog is popped first, and then a new AccountDialog replaces the screen and is
			// stored on HallApp.
			App.dispatcher.popScene();
			HallApp.getInstance().accountDialog = new AccountDialog();
			App.dispatcher.setScreen(HallApp.getInstance().accountDialog);
		}
		// Always returns false, whichever widget was touched.
		return false;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back acts exactly like the cancel button, which only pops the scene.
			dispatchTouch(cancelButton, 0, 0);
			break;
		}
	}
}
