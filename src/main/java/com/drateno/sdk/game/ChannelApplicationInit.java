/*
 * Reads the raw config resource "drateno_4_game_common_config" and starts the application-level
 * setup of one or more payment channel adapters found by reflection. channelApplicationInit runs
 * initChannel and then initAttachChannel, which has an empty body. If the "payChannelName"
 * property is present, only that channel is set up. Otherwise each name in the comma-separated
 * "usePayChannels" list is set up. Each name becomes a class under com.drateno.sdk.game.channel
 * whose adapter gets applicationInit(context).
 */
package com.drateno.sdk.game;

import android.content.Context;
import android.util.Log;

import com.talaya.share.android.utils.RR;
import com.talaya.share.utils.StringUtils;
import com.drateno.sdk.game.channel.YgChannelAdapterBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道初始化类
 */
public class ChannelApplicationInit {

	static private String TAG = ChannelApplicationInit.class.getSimpleName();

	/**
	 * 渠道初始化
	 */
	public static void channelApplicationInit(Context context) {
		initChannel(context);
		initAttachChannel(context);
	}

	/** 初始化支付渠道 */
	private static void initChannel(Context context) {
		// 读取通用的配置文件
		Properties prop = new Properties();
		try {

			InputStream inputStream = context.getResources().openRawResource(RR.raw(context, "drateno_4_game_common_config"));
			prop.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String channelName = prop.getProperty("payChannelName");
		if (channelName != null) {
			initOneChannel(context, channelName);
		} else {
			String usedChannels = prop.getProperty("usePayChannels", "");
			// The "" default means this check always passes, and an empty value still yields one
			// element from split.
			if (usedChannels != null) {
				String[] channelnames = usedChannels.split(",");
				for (String oneChannel : channelnames) {
					initOneChannel(context, oneChannel);
				}
			}
		}
	}

	/** 初始化某一个渠道 */
	private static void initOneChannel(Context context, String channelName) {
		// A name whose class cannot be built is skipped, so the other listed channels still get
		// set up.
		YgChannelAdapterBase channelAdapter = newChannelInstance(channelName);
		if (channelAdapter != null) {
			channelAdapter.applicationInit(context);
		}
	}

	/** 获得渠道 */
	private static YgChannelAdapterBase newChannelInstance(String pkgname) {
		String fullname = getFullClassName(pkgname);
		YgChannelAdapterBase channelAdapter;

		try {
			// Any failure here leads to null plus a warning, including a missing class, a class
			// that is not a YgChannelAdapterBase, or one without an accessible no-arg constructor.
			Class<?> clazz = Class.forName(fullname);
			channelAdapter = (YgChannelAdapterBase) clazz.newInstance();

		} catch (Exception e) {
			Log.w(TAG, "pkgname has not sdk");
			channelAdapter = null;
		}
		return channelAdapter;
	}

	/** 获取全名 */
	private static String getFullClassName(String pkgname) {
		// For example, a name passed through StringUtils.fistCharToUpper as "Foo" gives
		// com.drateno.sdk.game.channel.YgChannelAdapterFoo.
		return "com.drateno.sdk.game.channel.YgChannelAdapter" + StringUtils.fistCharToUpper(pkgname);
	}

	private static void initAttachChannel(Context context) {
	}

}
