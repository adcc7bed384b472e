/*
 * Lays out tappable text rows from top to bottom and handles their taps and the back key. addItem
 * makes each row report its clicks back to this panel, and dispatchTouch is the only place a row's
 * tag is read. clearItems detaches every row, so indexes start again at 0. The back key returns to
 * the hall.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.RecordNode;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.ArrayList;

/**
 * Panel that lists tappable text rows. Tapping a row tagged with a RecordNode selects that node
 * and sends an EnterRoomCommand for it.
 */
public class OptionList extends ColorPanel implements TouchListener {

	ArrayList items = new ArrayList();
	
	public OptionList() {
		
	}
	
	public int addItem(String title, Object tag) {
		// The index is the row count before adding, so the third row gets index 2 and y = 2 * 30 +
		// 15 = 75.
		int index = items.size();
		TextLabel row = new TextLabel(title, getWidth(), -1, 0xFF7F7F7F, 4, 16);
		row.setY(index * 30 + 15);
		row.clickListener.addListener(this);
		items.add(row);
		row.tag = tag;
		addChild(row);
		return index;
	}
	
	@Override
	public boolean dispatchTouch(Widget view, int x, int y) {
		if (view instanceof TextLabel) {
			TextLabel row = (TextLabel)view;
			if (row.tag != null && row.tag instanceof RecordNode) {
				GameContext.rootView = (RecordNode)row.tag;
				HallApp.getInstance().trySend(new EnterRoomCommand((int)GameContext.userId, GameContext.rootView.code));
			}
		}
		return true;
	}
	
	public void clearItems() {
		for (TextLabel row : (ArrayList<TextLabel>) items) {
			removeChild(row);
		}
		items.clear();
	}
	
	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			HallApp.getInstance().showHall();
			break;

		default:
			break;
		}
	}
}
