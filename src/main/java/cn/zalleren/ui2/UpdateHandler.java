/*
 * Shows the update dialog when it receives message 0, reading the description and the forced flag
 * from the HallApp it was built with. A forced update can't be cancelled, and its negative button
 * quits the game; otherwise the negative button just closes the dialog.
 */
package cn.zalleren.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zalleren.App;

/**
 * what 0: the server sent an update. Shows its description; accepting downloads the file
 * (UpdateDownloadListener). A forced update offers only the download or quitting.
 */
class UpdateHandler extends Handler {
	final HallApp hallApp;

	UpdateHandler(HallApp hallApp) {
		// Bound to the main looper, so the dialog is built on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.hallApp = hallApp;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		// A null flag counts as not forced.
		boolean forced = hallApp.updateForced != null && hallApp.updateForced;
		AlertDialog.Builder builder = new AlertDialog.Builder(App.activity);
		builder.setTitle("发现新版本").setMessage(hallApp.updateDescription).setCancelable(!forced);
		builder.setPositiveButton("立即更新", new UpdateDownloadListener(this));
		if (forced) {
			builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hallApp.exitGame();
				}
			});
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
