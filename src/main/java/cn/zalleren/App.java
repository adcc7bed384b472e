/*
 * Holds the process-wide state as static fields that the constructor sets: the activity, the
 * running App and the ScreenDispatcher that draws and ticks every screen. A subclass supplies the
 * app name, the lifecycle hooks and the socket callbacks. The dispatcher's frame loop calls tick,
 * which passes the wall-clock time back to the dispatcher's onTimer. handleBack, isReady and
 * isConnected lock the dispatcher, so back presses and socket callbacks never interleave with a
 * frame tick, a draw or a touch.
 */
package cn.zalleren;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Paint;

import cn.zalleren.ui.BaseLayout;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.Widget;

import java.util.Date;

// 应用中枢：活动、屏幕调度器、贴图载入与生命周期
public abstract class App {
	public static Activity context;
	public static MainGameActivity activity;
	public static App instance;
	public static App hallApp;
	public static ScreenDispatcher dispatcher;
	public static Widget secondaryScreen;
	public static int batteryLevel; // 电量百分比
	public static Paint sharedPaint = new Paint(); // 控件共用画笔

	protected Activity currentActivity;

	/**
	 * The dispatcher is created last, and its loop reads App.instance, so an App must be built
	 * before start is called. Building a second App replaces every static field.
	 */
	public App(MainGameActivity activity) {
		instance = this;
		hallApp = this;
		App.activity = activity;
		context = activity;
		currentActivity = activity;
		dispatcher = new ScreenDispatcher(activity);
	}

	// 从assets载入贴图
	public static BitmapHolder textureFromAsset(String asset) {
		return new BitmapHolder(asset);
	}

	// 从资源ID载入贴图
	public static BitmapHolder textureFromResource(int resId) {
		return new BitmapHolder(resId);
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public AssetManager getAssets() {
		return activity.getAssets();
	}

	public Object getSystemService(String name) {
		return activity.getSystemService(name);
	}

	// 设计尺寸，绘制时按实际视图缩放
	public int getScreenWidth() {
		return activity.getDesignWidth();
	}

	public int getScreenHeight() {
		return activity.getDesignHeight();
	}

	public abstract String getAppName();

	// 本游戏资源目录，调用者再接 "/文件名"
	public String getResPath() {
		return getAppName();
	}

	/**
	 * For an app name of "hall" and a name of "bg" this gives "hall/bg.png".
	 */
	public String getImageName(String name) {
		return getResPath() + "/" + name + ".png";
	}

	// 每帧调用一次
	public void tick() {
		// The timestamp is in milliseconds since the epoch.
		onTick(new Date().getTime());
	}

	public void onTick(long currentTime) {
		dispatcher.onTimer(currentTime);
	}

	public void start() {
		dispatcher.start();
	}

	// 返回键交给最上层窗口
	public void handleBack() {
		synchronized (dispatcher) {
			Widget top = dispatcher.getCurrentScreen();
			if (top instanceof BaseLayout) {
				((BaseLayout) top).handleBack();
			}
		}
	}

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void showSettings();

	// 连接建立后由SocketConnection询问
	public boolean isReady() {
		synchronized (dispatcher) {
			return onSocketConnected();
		}
	}

	// 连接失败或中断后由SocketConnection询问
	public boolean isConnected() {
		synchronized (dispatcher) {
			return onSocketDisconnected();
		}
	}

	public abstract boolean onSocketConnected();

	public abstract boolean onSocketDisconnected();
}
