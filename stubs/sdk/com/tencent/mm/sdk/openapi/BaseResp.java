/* Stand-in for the WeChat SDK and the WeChat app on the phone, which cannot be had here. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	/**
	 * Only three codes are defined here, while the WeChat SDK's ErrCode also has ERR_COMM,
	 * ERR_SENT_FAILED and ERR_UNSUPPORT.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
