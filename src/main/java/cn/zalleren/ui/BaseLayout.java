package cn.zalleren.ui;

// 表示本身不拥有形象，通常用于子控件的组织替换
abstract public class BaseLayout extends Widget {
	public abstract void onScroll(int key);

	public abstract void onRelease(int key);

	public abstract void onPress(int key);

	public abstract void onFling(int key);

	// 为Layout窗口自身单独设置的事件处理
	public void tick() {
		onScroll(4);
		onRelease(4);
	}

	// 外部发起的Timer调用
	public void onTimer(long ticks) {

	}
}
