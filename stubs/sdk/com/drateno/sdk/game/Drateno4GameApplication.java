/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game;

import android.app.Application;
import android.content.Context;

public class Drateno4GameApplication extends Application {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ChannelApplicationInit.channelApplicationInit(this);
	}
}
