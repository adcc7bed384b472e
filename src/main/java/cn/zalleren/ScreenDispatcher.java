/*
 * Layers are drawn bottom to top: first the base screen, then the pushed layers in push order,
 * then the toasts. Touches and keys go only to the last pushed layer, or to the screen when no
 * layer is pushed. Queued toasts wait in waitingToasts until the shown one is disabled. Each
 * frame, onTimer gives the time to every BaseLayout before pruning toasts, and dispose stops the
 * loop and drops every layer and toast.
 */
package cn.zalleren;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.zalleren.ui.BaseLayout;
import cn.zalleren.ui.ToastMessage;
import cn.zalleren.ui.Widget;

import java.util.Vector;

/**
 * The game's only view. Holds the current screen, the layers pushed over it and the toasts, draws
 * them in the 800x480 design space scaled to the view, sends touches and keys to the topmost
 * layer and runs the frame tick on the main looper. Every public operation holds this object's
 * monitor, which ListenerGroup also holds while packets are handled.
 */
public class ScreenDispatcher extends View implements Runnable {
	/**
	 * This is the minimum delay between frames, so there are at most 20 ticks per second, since
	 * the time spent in a tick adds to it.
	 */
	static final int FRAME_MILLIS = 50;

	Widget screen;
	/**
	 * layers holds the widgets pushed over screen, with the topmost last. toasts only ever gets
	 * one ToastMessage from nextToast. waitingToasts holds {text, seconds} arrays in arrival
	 * order.
	 */
	final Vector layers = new Vector();
	final Vector toasts = new Vector();
	final Vector waitingToasts = new Vector();
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean running;

	public ScreenDispatcher(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public synchronized void setScreen(Widget w) {
		screen = w;
		layers.clear();
		postInvalidate();
	}

	public synchronized void pushScene(Widget w) {
		// Removing the widget first moves an already pushed widget to the top instead of listing
		// it twice.
		layers.remove(w);
		layers.add(w);
		postInvalidate();
	}

	public synchronized void popScene() {
		if (!layers.isEmpty()) {
			layers.remove(layers.size() - 1);
		}
		postInvalidate();
	}

	public synchronized Widget getCurrentScreen() {
		return layers.isEmpty() ? screen : (Widget) layers.lastElement();
	}

	public synchronized void showToast(String text, int seconds) {
		waitingToasts.add(new Object[] { text, Integer.valueOf(seconds) });
		nextToast();
		postInvalidate();
	}

	// 一次只显示一条提示，前一条到时后才显示下一条，计时从显示时起
	private void nextToast() {
		if (toasts.isEmpty() && !waitingToasts.isEmpty()) {
			Object[] next = (Object[]) waitingToasts.remove(0);
			toasts.add(new ToastMessage((String) next[0], ((Integer) next[1]).intValue()));
		}
	}

	public synchronized void reset() {
		// Unlike dispose, this keeps the screen and the waiting toasts, so the next waiting toast
		// appears on the next tick.
		layers.clear();
		toasts.clear();
		postInvalidate();
	}

	public synchronized void start() {
		// The running flag turns a second start into a no-op, so only one frame callback is ever
		// queued.
		if (!running) {
			running = true;
			handler.post(this);
		}
	}

	public synchronized void dispose() {
		running = false;
		// running is cleared as well because a run already past its lock can still post once more.
		// That run then sees running false and returns.
		handler.removeCallbacks(this);
		screen = null;
		layers.clear();
		toasts.clear();
		waitingToasts.clear();
	}

	// 帧循环：推进应用与各层的计时，然后重绘
	@Override
	public void run() {
		synchronized (this) {
			if (!running) {
				return;
			}
			App.instance.tick();
		}
		invalidate();
		handler.postDelayed(this, FRAME_MILLIS);
	}

	// 把当前时间交给屏幕、各弹出层和提示，过期的提示移除
	synchronized void onTimer(long now) {
		Object[] all = allLayers();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof BaseLayout) {
				((BaseLayout) all[i]).onTimer(now);
			}
		}
		for (int i = toasts.size() - 1; i >= 0; i--) {
			if (!((Widget) toasts.get(i)).isEnabled()) {
				toasts.remove(i);
			}
		}
		// Pruning happens before nextToast, so an expired toast is replaced in the same tick.
		nextToast();
	}

	private Object[] allLayers() {
		Vector all = new Vector();
		if (screen != null) {
			all.add(screen);
		}
		all.addAll(layers);
		all.addAll(toasts);
		return all.toArray();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// With a design width of 800 and a 1600-pixel view, the x scale is 2.0, so widgets draw in
		// design coordinates.
		canvas.scale(getWidth() / (float) App.instance.getScreenWidth(), getHeight() / (float) App.instance.getScreenHeight());
		Object[] all = allLayers();
		for (int i = 0; i < all.length; i++) {
			((Widget) all[i]).draw(canvas);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch points are mapped the other way: x 400 on a 1600-pixel-wide view becomes 400 * 800
		// / 1600 = 200 in design units.
		int x = (int) (event.getX() * App.instance.getScreenWidth() / getWidth());
		int y = (int) (event.getY() * App.instance.getScreenHeight() / getHeight());
		synchronized (this) {
			Widget top = getCurrentScreen();
			if (top != null) {
				// Secondary-pointer and cancel actions match no case and are ignored, yet the
				// method still returns true.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					top.dispatchTouchDown(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					top.dispatchTouchMove(x, y);
					break;
				case MotionEvent.ACTION_UP:
					top.dispatchTouchUp(x, y);
					break;
				}
			}
		}
		invalidate();
		return true;
	}

	// 返回键交给Activity.onBackPressed，其余按键交给最上层窗口
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || !(getCurrentScreen() instanceof BaseLayout)) {
			return super.onKeyDown(keyCode, event);
		}
		synchronized (this) {
			((BaseLayout) getCurrentScreen()).onPress(keyCode);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || !(getCurrentScreen() instanceof BaseLayout)) {
			return super.onKeyUp(keyCode, event);
		}
		synchronized (this) {
			((BaseLayout) getCurrentScreen()).onRelease(keyCode);
		}
		return true;
	}
}
