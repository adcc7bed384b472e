/*
 * Broadcast receiver for package installs and removals. On an install it looks for a download task
 * whose target names the installed package, then sends one message about it to the server.
 * Removals are only logged.
 */
package cn.zalleren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.ui2.HallApp;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // 接收安装广播
            final String packageName = intent.getDataString();
            AppLogger.logDebug("Bramble", "安装了 :" + packageName);
            // The data string looks like package:com.example.app, so the text after the last colon
            // is the bare package name.
            String sourceName = packageName.substring(packageName
                    .lastIndexOf(":") + 1);
            // With no task table loaded there is nothing to match.
            if (null == GameContext.taskById) return;
            for (int tableType : GameContext.taskById.keySet()) {
                TaskEntry table = GameContext.taskById.get(tableType);
                // Tasks with progress above 100 are skipped.
                if (table.config.progress > 100) continue;
                if (!table.config.action.equals("download")) continue;
                // The part of the target before its last semicolon must equal the installed
                // package name.
                String tableSource = table.config.target.substring(0,
                        table.config.target.lastIndexOf(";"));
                if (!tableSource.equals(sourceName)) continue;
                final ChangeInfoMessage msg = new ChangeInfoMessage();
                msg.type = (int) GameContext.userId;
                msg.count = table.type;
                msg.label = table.config.action;
                msg.amount = table.count;
                HallApp.getInstance().trySend(msg);
                // Only the first matching task is reported.
                break;
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // 接收卸载广播
            String packageName = intent.getDataString();
            AppLogger.logDebug("Bramble", "卸载了 :" + packageName);
        }
    }

}
