/*
 * Holds the event-name strings used for analytics, with a lazily created singleton. Its
 * analysisData passes each key and value straight to Frame.event.analytisis, so how an event is
 * recorded depends on that platform handler.
 */
package com.obvorio.frame.analysis;

import com.obvorio.frame.Frame;

public class GameAnalysis {

	private GameAnalysis() {
	}

	// 分析数据
	public static String keyLevelPass = "level_pass";// 关卡成功
	public static String keyLevelEnter = "level_enter";// 进入关卡

	public static String keyPaySuccess = "paySuccess";// 支付成功
	public static String keyPayCancel = "payCancel";// 支付取消
	public static String keyPayFailed = "payFailed";// 支付失败

	public static String keyShareStart = "shareStart";// 开始分享
	public static String keyShareFailed = "shareFailed";// 分享失败
	public static String keyShareCancel = "shareCancel";// 分享取消
	public static String keyShareSuccess = "shareSuccess";// 分享成功

	public static String keyGoChallenge = "goChallenge";// 点击挑战
	public static String keyGoDIY = "goDIY";// 点击自定义
	public static String keySubmitLevel = "submitLevel";// 提交通关关卡数
	public static String keySubmitScore = "submitScore";// 提交分数
	public static String keyUseTeach = "useTeach";// 使用教学
	public static String keyGoStar = "goStar";// 好评
	public static String keyGoDifficulty = "goDifficulty";// 调整难度
	public static String keyEnterGame = "enterGame";// 进入游戏
	static GameAnalysis instance;

	/**
	 * Creates the single instance on the first call and returns the same object afterwards.
	 */
	public static GameAnalysis getInstance() {
		if (instance == null) {
			instance = new GameAnalysis();
		}
		return instance;
	}

	Frame _parent;

	public void analysisData(String pKey , String pValue){
		Frame.event.analytisis(pKey, pValue);
	}
}
