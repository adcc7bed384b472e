// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): counts events and resumed time in memory; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	public static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();
	public static long sessionMillis;
	private static long resumedAt = -1;

	public static synchronized void onEvent(Context context, String eventId) {
		Integer n = eventCounts.get(eventId);
		eventCounts.put(eventId, n == null ? 1 : n + 1);
	}

	public static synchronized void onResume(Context context) {
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static synchronized void onPause(Context context) {
		if (resumedAt >= 0)
			sessionMillis += SystemClock.elapsedRealtime() - resumedAt;
		resumedAt = -1;
	}
}
