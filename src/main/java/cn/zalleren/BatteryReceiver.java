/*
 * Passes the level and scale from each battery broadcast to the activity's updateBatteryLevel. It
 * keeps no state beyond that activity.
 */
package cn.zalleren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps App.batteryLevel at the battery charge in percent from each ACTION_BATTERY_CHANGED.
 */
class BatteryReceiver extends BroadcastReceiver {
    final MainGameActivity activity;

    BatteryReceiver(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level reads as 0 and a missing scale reads as 100.
        activity.updateBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
