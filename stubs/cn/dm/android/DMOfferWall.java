// Stand-in for the Domob offer wall (cn.dm.android.DMOfferWall): an ad service with no offer server behind it.
// It keeps the point balance and never creates points; only tests set earnedPoints.
package cn.dm.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dm.android.data.listener.CheckPointListener;
import cn.dm.android.model.Point;

public class DMOfferWall {
	private static DMOfferWall instance;
	public int earnedPoints;
	public int consumedPoints;

	public static synchronized DMOfferWall getInstance(Context context) {
		if (instance == null)
			instance = new DMOfferWall();
		return instance;
	}

	public int balance() {
		return earnedPoints - consumedPoints;
	}

	public void checkPoints(CheckPointListener listener) {
		listener.onResponse(new Point(earnedPoints, consumedPoints, Point.Status.check_success));
	}

	public void consumePoints(int points, CheckPointListener listener) {
		if (balance() < points) {
			listener.onResponse(new Point(earnedPoints, consumedPoints, Point.Status.lack_point));
			return;
		}
		consumedPoints += points;
		listener.onResponse(new Point(earnedPoints, consumedPoints, Point.Status.consume_success));
	}

	public void showOfferWall(Context context) {
		Intent intent = new Intent(context, DMOfferWallActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
