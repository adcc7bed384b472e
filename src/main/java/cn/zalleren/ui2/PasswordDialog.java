/*
 * A modal prompt for a room password. show(id) creates a dialog for that room, stores it in the
 * static instance and pushes it as a scene. OK sends an EnterCustomRoomCommand with the room id
 * and the typed text in its name field, then pops the scene. An empty field shows a toast instead
 * and keeps the dialog open. Cancel and the back key only pop the scene.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.EnterCustomRoomCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class PasswordDialog extends ColorPanel implements TouchListener{
	
	public static PasswordDialog instance;
	ImageWidget background, inputFrame;
	EditField passwordField;
	int roomId;
	CheckButton okButton, cancelButton;
	
	public PasswordDialog(int roomId){
		super(-1627389952);
		// Kept only for the OK branch, which copies it into the command's id.
		this.roomId = roomId;
		this.background = new ImageWidget("reservation/passwordback.png");
		// Centres the background on (400,240); for example, a 400 by 200 image starts at
		// (200,140).
		this.background.setX(400
				- this.background.getWidth() / 2);
		this.background.setY(240
				- this.background.getHeight() / 2);
		this.addChild(background);
		this.inputFrame = new ImageWidget("reservation/inputlong.png");
		this.inputFrame.setX(400
				- this.inputFrame.getWidth() / 2);
		this.inputFrame.setY(208);
		this.addChild(inputFrame);
		this.passwordField = new EditField(298, 39, "", -8421505, true, 20,
				EditField.TYPE_CODE, "", 22, this);
		// The field is centred on x 400 at y 208, the same spot as inputFrame, so it sits over
		// that image.
		this.passwordField.setX(400
				- this.passwordField.getWidth() / 2);
		this.passwordField.setY(208);
		this.addChild(this.passwordField);
		this.okButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName()
						+ "/button2.png"), "确定", -1, 22);
		this.okButton.setX(232);
		this.okButton.setY(281);
		this.okButton.clickListener.addListener(this);
		this.addChild(this.okButton);
		this.cancelButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName()
						+ "/button2.png"), "取消", -1, 22);
		this.cancelButton.setX(442);
		this.cancelButton.setY(281);
		this.cancelButton.clickListener.addListener(this);
		this.addChild(cancelButton);
	}
	
	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
			// Back reuses the cancel branch, so both close the dialog the same way.
			case KeyEvent.KEYCODE_BACK: dispatchTouch(cancelButton, 0, 0);break;
		}
	}
	
	@Override
	public boolean dispatchTouch(Widget w,int x,int y) {
		if (w == this.okButton) {
			// Only an exactly empty string is refused; text made only of spaces is still sent.
			if(!this.passwordField.getText().equals("")){
				EnterCustomRoomCommand msg = new EnterCustomRoomCommand();
				msg.id = this.roomId;
				msg.name = this.passwordField.getText();
				HallApp.getInstance().trySend(msg);
				AppLogger.logDebug(null,"发送自建房joingame");
				App.dispatcher.popScene();
			}else{
				App.dispatcher.showToast("密码不能为空！",3);
			}
		}
		else if (w == this.cancelButton) {
			App.dispatcher.popScene();
		}
		// Returns false for every widget, unlike the other dialogs in this package, which return
		// true.
		return false;
	}
	
	
	public static void show(int id) {
		instance = new PasswordDialog(id);
		App.dispatcher.pushScene(instance);
	}
	
}
