/*
 * Shows a modal message box with confirm, cancel and close buttons and hands the pressed button to
 * the caller's TouchListener. When a target id is given, it also runs a ten-second countdown and
 * sends a ReadyStatusCommand for that id: ready when confirmed, not ready when cancelled or when
 * the countdown runs out. On confirm it also sets up the current room and opens the match wait
 * screen. Every show call builds a new Toast, replaces the static current and button fields, and
 * pushes it onto the dispatcher.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;

import cn.dm.android.DMOfferWall;
import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.net.protocol.roommsg.ReadyStatusCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.Date;

/**
 * Modal dialog pushed onto App.dispatcher. The latest one is held in current, and the buttons are
 * static so other listeners can compare against them.
 */
public class Toast extends ColorPanel
implements TouchListener {
	public static Toast current;
	public static PressableView cancelButton, confirmButton, extraButton, closeButton;
	TouchListener listener;
	ScrollableList messageList;
	ImageWidget background, frame;
	TextBlock textBlock;
	/**
	 * countdown is in seconds and only runs when targetId is not -1, which also marks a plain
	 * message box.
	 */
	int countdown = 10, targetId;
	public static int dialogId = -1;
	TextLabel countdownLabel;
	long startTime;
	
	public boolean offerWall = false;
	
	private Toast(String text, TouchListener listener, int targetId, boolean showCancel) {
		super(0x9f000000);
		this.listener = listener;
		this.targetId = targetId;
		// Each new box resets the shared dialogId to -1.
		Toast.dialogId = -1;
		frame = new ImageWidget("msgbox/quicklybuy.png");
		frame.setX((800 - frame.getWidth()) / 2);
		frame.setY((480 - frame.getHeight()) / 2);
		addChild(frame);
		
		// The static button fields are reassigned on every construction, so they always refer to
		// the newest box.
		closeButton = new CheckButton("setting/close.png", "setting/close1.png");
		closeButton.setX(frame.getRight() - 50);
		closeButton.setY(frame.getY() - 15);
		closeButton.clickListener.addListener(this);
		addChild(closeButton);

		messageList = new ScrollableList(400, 120);
		messageList.setX(frame.getX() + 50);
		messageList.setY(frame.getY() + 100);
		addChild(messageList);
		messageList.addWrappedText(10, text, Color.WHITE, 25, frame.getWidth() - 100);

		confirmButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),
				targetId != -1 ? "参加" : "确定",
						Color.WHITE, 22);
		confirmButton.setX(380);
		confirmButton.setY(310);
		confirmButton.clickListener.addListener(this);
		addChild(confirmButton);
		
		cancelButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),
				"取消",
						Color.WHITE, 22);
		cancelButton.setY(310);
		cancelButton.setX(455);
		cancelButton.clickListener.addListener(this);
		addChild(cancelButton);
		
		// Without a cancel option the confirm button moves to x 340 and cancel is disabled, which
		// leaves a single button.
		if(showCancel) {
			confirmButton.setX(224);
		} else {
			confirmButton.setX(340);
			cancelButton.setEnabled(false);
		}
		
		// Countdown timing starts at construction, and onTimer compares later elapse values
		// against this wall-clock millisecond time.
		if(targetId != -1) {
			startTime = new Date().getTime();
			countdownLabel = new TextLabel("倒计时：" + countdown, Color.WHITE, 25);
			countdownLabel.setX(450 - countdownLabel.getWidth() / 2);
			countdownLabel.setY(150 - countdownLabel.getHeight() / 2);
			addChild(countdownLabel);
		}
	}
	
	public static void show(String text, TouchListener listener) {
		show(text, listener, -1, true);
	}
	
	public static void show(String text, TouchListener listener, int targetId) {
		show(text, listener, targetId, true);
	}
	
	public static void show(String text, TouchListener listener, int targetId, boolean showCancel) {
		// Any touch in progress is cancelled before the new box is pushed over the current scene.
		Widget.cancelTouch();
		current = new Toast(text, listener, targetId, showCancel);
		App.dispatcher.pushScene(current);
	}

	@Override
	public void onTimer(long elapse) {
		// Counts down once per second. When it reaches -1 the label is hidden and a cancel press
		// is simulated, which sends the not-ready command and closes the box.
		if(elapse - startTime >= 1000 && targetId != -1) {
			startTime = elapse;
			--countdown;
			
			if(countdownLabel != null) {
				if(countdown >= 0) {
					countdownLabel.setText("倒计时：" + countdown);
				} else if(countdown == -1) {
					countdownLabel.setEnabled(false);
					dispatchTouch(cancelButton, 0, 0);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		// The box removes itself before notifying the listener, so the listener sees the
		// underlying scene already restored.
		App.dispatcher.popScene();
		boolean result = (listener == null ? true : listener.dispatchTouch(w, x, y));
		// Clearing the listener means a second dispatch, for example a timer expiry right after a
		// press, is not passed on again.
		listener = null;
		// The close button and the back key match neither branch, so a countdown box closed that
		// way sends no ready status.
		if(targetId != -1) {
			if(w == confirmButton) {
				ReadyStatusCommand command = new ReadyStatusCommand();
				command.seatIndex = targetId;
				command.ready = true;
				HallApp.getInstance().trySend(command);
				
				GameContext.currentRoomInfo = new RoomInfo();
				GameContext.currentRoomInfo.roomNumber = GameContext.timeSyncBase;
				GameContext.roomId = targetId;
				// Looks for the target match two levels into the connection's record tree (first
				// child, then its second child) and opens the wait screen for each node whose code
				// equals targetId.
				RecordNode games = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(1);
				for(int i = 0; i < games.children.size(); i++) {
					RoomNode goods = (RoomNode) games.children.get(i);
					if(goods.code == targetId) {
						HallApp.getInstance().showMatchWait(goods);
						// 显示等待框框
						MatchWaitingFrame.show(-1, false);
					}
				}
			} else if(w == cancelButton) {
				ReadyStatusCommand command = new ReadyStatusCommand();
				command.seatIndex = targetId;
				command.ready = false;
				HallApp.getInstance().trySend(command);
			}
		}
		// Detaches this box from the shared static buttons so later boxes do not call into it.
		if(confirmButton != null)
			confirmButton.clickListener.removeListener(this);
		if(cancelButton != null)
			cancelButton.clickListener.removeListener(this);
		
		// With offerWall set, any outcome other than confirm opens the offer wall.
		if(offerWall && w != confirmButton) {
			DMOfferWall.getInstance(App.context).showOfferWall(App.context);
		}
		return result;
	}

	@Override
	public void onRelease(int key) {
		switch(key) {
		case KeyEvent.KEYCODE_BACK:
			// The back key behaves like pressing the close button.
			dispatchTouch(closeButton, 0, 0);
			break;
		}
	}
	

}
