// Stand-in for Umeng social share's entity (com.umeng.socialize.bean.SocializeEntity): what one descriptor shares.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
	public final String descriptor;
	public String shareContent;
	public UMImage shareMedia;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
