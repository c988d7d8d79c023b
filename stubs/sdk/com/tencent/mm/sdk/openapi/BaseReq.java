/* Stand-in for the WeChat SDK and the WeChat app on the phone, which cannot be had here. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
