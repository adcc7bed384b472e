/*
 * Abstract container widget that takes key events through four abstract hooks; back handling
 * replays KEYCODE_BACK as a scroll then a release, and the timer hook does nothing by default.
 */
package cn.zalleren.ui;

import android.view.KeyEvent;

// 表示本身不拥有形象，通常用于子控件的组织替换
abstract public class BaseLayout extends Widget {
	public abstract void onScroll(int key);

	public abstract void onRelease(int key);

	public abstract void onPress(int key);

	public abstract void onFling(int key);

	// 返回键：由App.handleBack交给最上层窗口
	public void handleBack() {
		onScroll(KeyEvent.KEYCODE_BACK);
		onRelease(KeyEvent.KEYCODE_BACK);
	}

	// 外部发起的Timer调用
	public void onTimer(long ticks) {

	}
}
