/*
 * A tile for another game that stacks a background, an icon loaded from info.avatarUrl and a hot
 * badge, and listens to its own clicks. When external storage is mounted, a click starts a
 * DownloadTask that saves the file there. Otherwise the click opens info.password with a view
 * intent.
 */
package cn.zalleren.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import cn.zalleren.media.ByteUtil;
import cn.zalleren.media.DownloadTask;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class MoreGameItem extends Widget implements TouchListener {
	ImageWidget background;
	ImageWidget icon;
	ImageWidget hotBadge;
	
	LoginInfo info;
	
	DownloadTask downloadTask;
	
	public MoreGameItem(LoginInfo info) {
		this.info = info;

		background = new ImageWidget("moregames/iconback.png");
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		clickListener.addListener(this);
		addChild(background);

		// First tries avatarUrl as a plain image path; any failure is swallowed and leaves icon
		// null.
		try {
			icon = new ImageWidget(info.avatarUrl);
			addChild(icon);
		} catch (Exception ex) {

		}
		
		// Falls back to the two-argument constructor only for http URLs; a second failure leaves
		// the tile without an icon.
		if (icon == null && info.avatarUrl.startsWith("http")) {
			try {
				icon = new ImageWidget(info.avatarUrl, true);
				addChild(icon);
			} catch (Exception ex) {

			}
		}

		hotBadge = new ImageWidget("moregames/hot.png");
		addChild(hotBadge);
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		if (widget == this) {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// 如果外置卡（SDcard卡挂载）
				// 如果存在下载任务，判断状态
				if (downloadTask != null  && downloadTask.getStatus() == AsyncTask.Status.RUNNING) { 
		            downloadTask.notifyFailed();
		        }
		        else{
					String apkUrl = this.info.password;
					String saveDir = ByteUtil.getExternalStoragePath() + this.info.phone + ".apk";
		
					// The download starts only if the resolved file lies under the storage folder;
					// otherwise the tap does nothing.
					if (isInsideFolder(ByteUtil.getExternalStoragePath(), saveDir)) {
						downloadTask = new DownloadTask(HallApp.getInstance()); 
			            // 执行下载任务
			            downloadTask.execute(apkUrl, saveDir); 
					}
		        }
			} 
			else {
				// 无存储卡时用浏览器打开
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.info.password));
				HallApp.getInstance().activity.startActivity(intent);
			}
		}
			
		return false;
	}

	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending a separator keeps a sibling such as /sdcard2/x from passing for /sdcard,
			// and an IOException counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

}
