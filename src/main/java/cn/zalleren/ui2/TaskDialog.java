/*
 * Builds a modal task list: a dark translucent panel with a centred frame, a close button and a
 * scrolling list with one row per entry of GameContext.taskById. show creates a fresh dialog each
 * time, stores it in instance and pushes it on the dispatcher. The only widgets that report to
 * this dialog are the close button and the rows' buttons, so dispatchTouch pops the dialog on
 * either one and, for a row button, also opens the profile screen.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;

import java.util.Iterator;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * The task list: one row per task of the server's task list (name, reward, description). A
 * "jump" task (nickname, region) is done on the profile screen, which its button opens.
 */
class TaskDialog extends ColorPanel implements TouchListener {
	public static TaskDialog instance;
	ImageWidget frame;
	CheckButton closeButton;
	ScrollableList taskList;

	private TaskDialog() {
		super(0x9f000000);
		frame = new ImageWidget("msgbox/msgframe.png");
		// Centres the frame in an 800 by 480 area.
		frame.setX((800 - frame.getWidth()) / 2);
		frame.setY((480 - frame.getHeight()) / 2);
		addChild(frame);
		closeButton = new CheckButton("setting/close.png", "setting/close1.png");
		closeButton.setX(frame.getRight() - 50);
		closeButton.setY(frame.getY() - 15);
		closeButton.clickListener.addListener(this);
		addChild(closeButton);
		taskList = new ScrollableList(frame.getWidth() - 60, frame.getHeight() - 80);
		taskList.setX(frame.getX() + 30);
		taskList.setY(frame.getY() + 50);
		addChild(taskList);
		// An empty map gives a single placeholder label; the loop below then adds nothing.
		if (GameContext.taskById.isEmpty()) {
			taskList.addItem(new TextLabel("暂无任务", Color.WHITE, 22));
		}
		Iterator it = GameContext.taskById.keySet().iterator();
		while (it.hasNext()) {
			TaskEntry task = GameContext.taskById.get(it.next());
			Widget row = new Widget();
			row.setWidth(taskList.getWidth());
			TextLabel title = new TextLabel(task.config.name + "  奖励：" + task.count, Color.YELLOW, 20);
			row.addChild(title);
			TextLabel desc = new TextLabel(task.config.desc + "", Color.WHITE, 16);
			desc.setY(title.getHeight() + 4);
			row.addChild(desc);
			// The row height follows the description label; a row with a button grows to the
			// button's height if the button is taller.
			row.setHeight(desc.getBottom() + 4);
			if ("jump".equals(task.config.action)) {
				CheckButton go = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
						App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), "去完成", Color.WHITE, 18);
				go.setX(row.getWidth() - go.getWidth());
				go.clickListener.addListener(this);
				row.addChild(go);
				row.setHeight(Math.max(row.getHeight(), go.getHeight()));
			}
			taskList.addItem(row);
		}
	}

	public static void show() {
		instance = new TaskDialog();
		App.dispatcher.pushScene(instance);
	}

	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		App.dispatcher.popScene();
		// Any widget other than the close button is one of the rows' buttons.
		if (w != closeButton) {
			HallApp.getInstance().showInfo();
		}
		return true;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;
		}
	}
}
