/*
 * Shows one grey-backed label that carries a record node in its tag. Tapping the label asks the
 * server to join a game, and the back key returns to the hall.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.RecordNode;
import cn.zalleren.b.b.gamemsg.JoinGameCommand;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class EnterPanel extends ColorPanel implements TouchListener {
	
	/**
	 * The label is as wide as the panel is at construction time, and the panel itself handles the
	 * label's clicks.
	 */
	public EnterPanel(RecordNode node) {
		TextLabel label = new TextLabel("点击进入", getWidth(), 
			Color.WHITE, 0xff7f7f7f, 4, 16);
		label.tag = node;
		label.clickListener.addListener(this);
		addChild(label);
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		// Any tap sends userId cast to int together with roomId.
		HallApp.getInstance().trySend(new JoinGameCommand(
			(int) GameContext.userId, GameContext.roomId));
		return true;
	}
	
	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			HallApp.getInstance().showHall();
			break;
		}
	}
}
