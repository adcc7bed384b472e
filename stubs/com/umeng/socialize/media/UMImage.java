// Stand-in for Umeng social share's image (com.umeng.socialize.media.UMImage): an image by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
