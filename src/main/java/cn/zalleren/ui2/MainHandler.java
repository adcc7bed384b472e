/*
 * Handler bound to the main looper, so messages posted from any thread reach handleMessage on the
 * UI thread.
 */
package cn.zalleren.ui2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs HallApp's UI work on the main thread. what 2: the login result arrived, so the progress
 * dialog is closed.
 */
class MainHandler extends Handler {
	final HallApp hallApp;

	MainHandler(HallApp hallApp) {
		super(Looper.getMainLooper());
		this.hallApp = hallApp;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Any what value other than 2 is ignored.
		case 2:
			hallApp.dismissProgress();
			break;
		}
	}
}
