/* Stand-in for the WeChat SDK and the WeChat app on the phone, which cannot be had here. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		/**
		 * Only the timeline scene is defined here, while the WeChat SDK also has WXSceneSession
		 * and WXSceneFavorite.
		 */
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
