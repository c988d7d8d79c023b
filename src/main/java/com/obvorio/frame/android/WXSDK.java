/*
 * Holds one static share API, created by initWX, and uses it to check whether sharing can work and
 * to send a titled web-page link with a thumbnail. initWX must run first, because the other
 * methods read the static field.
 */
package com.obvorio.frame.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享, 结果回到WXEntryActivity
 */
public class WXSDK {

	private static IWXAPI api;

	public static void initWX(Context context, String appId) {
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
	}

	/** 可以分享时返回null, 否则返回原因 */
	public static String checkSupportShareStatus() {
		// Installation is checked before API support, so a missing app always reports that reason
		// first.
		if (!api.isWXAppInstalled()) {
			return "未安装微信";
		}
		if (!api.isWXAppSupportAPI()) {
			return "微信版本过低";
		}
		return null;
	}

	public static void share(String title, String description, String url, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The send time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Always posts to the timeline scene, never to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
