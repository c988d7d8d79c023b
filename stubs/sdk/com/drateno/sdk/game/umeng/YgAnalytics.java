/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game.umeng;

import android.content.Context;
import android.util.Log;

/** Analytics: each event goes to the Android log under the tag YgAnalytics. */
public class YgAnalytics {
	private static final String TAG = "YgAnalytics";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String key) {
		Log.i(TAG, "event " + key);
	}

	public static void onEvent(Context context, String key, String value) {
		Log.i(TAG, "event " + key + "=" + value);
	}
}
