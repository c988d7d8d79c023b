/* Stand-in for the WeChat SDK and the WeChat app on the phone, which cannot be had here. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * The WeChat app stands installed: it registers the app, and answers a share request by starting
 * the app's <package>.wxapi.WXEntryActivity with an OK response.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	/**
	 * Both appId and checkSignature are ignored here, while the WeChat SDK uses checkSignature to
	 * check the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
