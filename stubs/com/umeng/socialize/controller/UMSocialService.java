// Stand-in for Umeng social share (com.umeng.socialize.controller.UMSocialService): no platform client here, so a share fails unless a test sets shareStatus.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.HashSet;
import java.util.Set;

public class UMSocialService {
	public static final int STATUS_SUCCESS = 200, STATUS_NO_CLIENT = 40000;
	// The answer of every share; only tests set it.
	public static int shareStatus = STATUS_NO_CLIENT;

	public final SocializeEntity entity;
	private final Config config = new Config();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String content) {
		entity.shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		entity.shareMedia = media;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * The context is unused and no platform client is opened, unlike the real service, which hands
	 * the share to the platform's app.
	 */
	public void directShare(Context context, final SHARE_MEDIA media, final SnsPostListener listener) {
		final int status = config.platforms.contains(media) ? shareStatus : STATUS_NO_CLIENT;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(media, status, entity);
			}
		});
	}

	public static class Config {
		final Set<SHARE_MEDIA> platforms = new HashSet<SHARE_MEDIA>();

		public WXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			return new WXHandler(appId, contentUrl);
		}
	}

	public static class WXHandler {
		public final String appId, contentUrl;
		public String circleTitle;

		WXHandler(String appId, String contentUrl) {
			this.appId = appId;
			this.contentUrl = contentUrl;
		}

		public WXHandler setCircleTitle(String title) {
			circleTitle = title;
			return this;
		}
	}
}
