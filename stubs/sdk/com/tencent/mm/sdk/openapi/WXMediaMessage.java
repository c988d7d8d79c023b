/* Stand-in for the WeChat SDK and the WeChat app on the phone, which cannot be had here. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the Bitmap itself, while the WeChat SDK compresses it into the thumbData bytes.
	 */
	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
