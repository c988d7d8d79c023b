/*
 * Stand-in for the analytics SDK's online parameters: each is a setting of the run, the Java
 * system property of the same name (null when unset).
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static String getConfigParams(Context context, String key) {
		return System.getProperty(key);
	}
}
