/*
 * Interface that the platform layer implements to give game code sharing, dialogs, payment through
 * BillingCenter, analytics, links, loading indicators, and user and version details.
 * PlatFormEventManager.init registers the implementation and getPlatFormEvent returns it.
 */
package com.obvorio.frame;

import com.obvorio.frame.billing.BillingCenter;

public interface PlatFormEvent {
	
	public void share(String title, String description,String url, ShareListener shareListener);


	public void showDialog(PlatFormEventLisenter platFormEventLisenter);

	public void callAndroid(int num);

	public boolean isSoundEnable();

	public String getOnlineParam(String key);
	

	public String getVersionName();

	public int getVersionCode();

	/** 打开链接 */
	public void openUrl(String url);

	/** 添加统计数据 */
	public void analytisis(String id, String description);

	/** 弹出更多游戏 */
	public void moreGame();

	public void showLoading(boolean show);

	/** 获取用户身份 */
	public String getMySelf();

	public void pay(int payNum, BillingCenter.BillingResultListener ab);

	
	/** 获取启动后经过的时间 */
	public long getElapsedRealTime();

	/** 退出游戏界面 */
	public boolean ExitGame();

	/** 获取用户Id */
	public String getUserId();

	/** 获取透传值 */
	public String getOtherInfo();

	/** 获取系统是否支持分享 */
	public String getShareSupportStatus();

}
