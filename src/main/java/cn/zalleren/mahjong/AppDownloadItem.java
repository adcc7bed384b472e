/*
 * Builds one row of a game download list from a LoginInfo record and handles taps on its download
 * button. The constructor stacks a background, an icon from info.avatarUrl, the nickname as title,
 * the account as description and the button. It adds an installed tag when HallApp reports the
 * package named by info.phone as installed. A tap either starts a DownloadTask that saves the
 * info.password URL as an .apk named after info.phone on external storage, or, without mounted
 * storage, opens that URL with an ACTION_VIEW intent.
 */
package cn.zalleren.mahjong;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cn.zalleren.media.ByteUtil;
import cn.zalleren.media.DownloadTask;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.HallApp;

class AppDownloadItem extends Widget 
        implements TouchListener {

    ImageWidget itemBack;
    ImageWidget iconBack;
    ImageWidget icon;
    TextLabel titleLabel;
    TextBlock descLabel;
    CheckButton downloadButton;
    ImageWidget installedTag;
    LoginInfo info;

    /**
     * Kept between taps so a second tap while this task is RUNNING does not start a parallel
     * download.
     */
    DownloadTask downloadTask = null;
    public AppDownloadItem(LoginInfo info) {
        this.info = info;
        itemBack = new ImageWidget("moregames/itemback.png");
        setWidth(itemBack.getWidth());
        // The row is ten pixels taller than its background image, while children are centred on
        // the image height, not the row height.
        setHeight(itemBack.getHeight() + 10);
        addChild(itemBack);

        iconBack = new ImageWidget("moregames/iconback.png");
        iconBack.setX(13);
        iconBack.setY((itemBack.getHeight() - iconBack.getHeight()) / 2);
        addChild(iconBack);

        // A failed local load is swallowed and leaves icon null, which is what lets the network
        // attempt below run.
        try {
            icon = new ImageWidget(info.avatarUrl);
            icon.setX(13);
            icon.setY((itemBack.getHeight() - icon.getHeight()) / 2);
            addChild(icon);
        } catch (Exception ex) {
        }

        // Not a local asset: try loading the icon from the network.
        if (icon == null && info.avatarUrl.startsWith("http")) {
            try {
                icon = new ImageWidget(info.avatarUrl, true);
                icon.setX(13);
                icon.setY((itemBack.getHeight() - icon.getHeight()) / 2);
                addChild(icon);
            } catch (Exception ex) {
            }
        }

        titleLabel = new TextLabel(info.nickname + "", 0xFFFFFFFF, 26);
        titleLabel.setX(163);
        titleLabel.setY(15);
        addChild(titleLabel);

        descLabel = new TextBlock(400, 90, 10, info.account + "", 0xFF23C9FF, 18);
        descLabel.setX(163);
        descLabel.setY(50);
        addChild(descLabel);

        downloadButton = new CheckButton("moregames/loading0.png",
                "moregames/loading1.png");
        downloadButton.setY((itemBack.getHeight() - downloadButton.getHeight()) / 2);
        downloadButton.setX(586);
        downloadButton.clickListener.addListener(this);
        addChild(downloadButton);

        if (HallApp.getInstance().isPackageInstalled(info.phone)) {
            installedTag = new ImageWidget("moregames/installed.png");
            // Sits at the download button's position and is centred using the button's height, so
            // it covers the button.
            installedTag.setY((itemBack.getHeight() - downloadButton.getHeight()) / 2);
            installedTag.setX(586);
            addChild(installedTag);
        }
    }

    @Override
    public boolean dispatchTouch(Widget w, int action, int touchType) {
        if (w == downloadButton) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Names rejected by isPlainFileName end the tap with no download and no intent.
                if (!isPlainFileName(info.phone)) {
                    return false;
                }
                if (downloadTask == null || downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    downloadTask = new DownloadTask(HallApp.getInstance());
                    String url = info.password;
                    String path = ByteUtil.getExternalStoragePath() + info.phone + ".apk";
                    downloadTask.execute(url, path);
                } else {
                    downloadTask.notifyFailed();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.password));
                HallApp.getInstance().activity.startActivity(intent);
            }
        }
        return false;
    }

    /**
     * True only for a non-empty name with no '/', '\\' or NUL and not equal to '..'; for example
     * 'game.pkg' passes, while '../game' fails on the slash.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0 && !name.equals("..");
    }
    
}
