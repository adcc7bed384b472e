/*
 * Swallows every touch by returning true from dispatchTouch, and returns to the hall through
 * HallApp when the back key is released; other keys are ignored.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 拦截触摸，返回键回到大厅。
 *
 */
public class BackKeyLayer extends ColorPanel implements TouchListener {
	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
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
