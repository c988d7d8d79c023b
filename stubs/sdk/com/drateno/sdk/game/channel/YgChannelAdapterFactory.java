/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game.channel;

import android.content.Context;

import com.drateno.sdk.game.basic.YgBasicAdapterBase;

/** No channel adapter is installed here. */
public class YgChannelAdapterFactory {
	private static YgChannelAdapterFactory instance = new YgChannelAdapterFactory();

	public static YgChannelAdapterFactory getInstance() {
		return instance;
	}

	public YgBasicAdapterBase getBasicAdapter(Context context) {
		return null;
	}

	public String getMatchPayChannelName(Context context) {
		return "";
	}

	public void destroyChannel() {
	}
}
