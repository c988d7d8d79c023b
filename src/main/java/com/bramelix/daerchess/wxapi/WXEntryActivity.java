/*
 * Handles WeChat's callbacks after a share: on creation and on each new intent it passes the
 * intent to the WeChat API, which calls onResp. onResp maps the error code to a message and
 * success or cancel flags, logs an analytics event for the three known codes, informs the static
 * listener if one is set, then finishes the activity.
 */
package com.bramelix.daerchess.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelix.daerchess.R;
import com.obvorio.frame.ShareListener;
import com.obvorio.frame.analysis.GameAnalysis;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Static and assigned from outside; it may be null, in which case the result is simply
	 * dropped.
	 */
	public static ShareListener shareListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appId = getResources().getString(R.string.WX_APP_ID);
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() matching the intent just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * 
	 * 微信发来的请求，此处不做处理
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		boolean isSuccess = false;
		boolean isCancel = false;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			isSuccess = true;
			result = "分享成功";
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyShareSuccess, "");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			isCancel = true;
			result = "分享取消";
			GameAnalysis.getInstance().analysisData(GameAnalysis.keyShareCancel,
					"");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享被拒绝";
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyShareFailed, "");
			break;
		// Unknown codes set neither flag and log no analytics event.
		default:
			result = "分享返回";
			break;
		}
		if (shareListener != null) {
			shareListener.onResult(isSuccess, isCancel, result);
		}
		finish();
	}
}
