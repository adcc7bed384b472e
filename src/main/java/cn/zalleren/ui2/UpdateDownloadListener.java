/*
 * Starts the update download when the dialog button is clicked: a DownloadTask fetches
 * hallApp.updateUrl to mahjong.apk under the external storage path.
 */
package cn.zalleren.ui2;

import android.content.DialogInterface;

import cn.zalleren.AppLogger;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.media.DownloadTask;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
    final UpdateHandler owner;

    UpdateDownloadListener(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLogger.logDebug("", "statr to download");
        DownloadTask downloadTask = new DownloadTask(HallApp.getInstance());
        downloadTask.execute(owner.hallApp.updateUrl, ByteUtil.getExternalStoragePath() + "mahjong.apk");
        AppLogger.logDebug("", "statr to download1");
    }
}
