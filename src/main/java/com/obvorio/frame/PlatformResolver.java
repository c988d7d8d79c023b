package com.obvorio.frame;

/**
 * LanguagesManager falls back to zh_CN when getDefaultLanguage has no matching entry.
 */
public interface PlatformResolver {
	
	/** 获取渠道号  **/
	public String getPublishChannel();
	
	/**
	 *   由平台启动应用返回默认的语言.<br>
	 *   @return 返回语言名称, 如 zh_CN.
	 */
	public String getDefaultLanguage();
	
	/** 标记一下平台 */
	public Frame.Platform getPlatform();
}
