/*
 * Returns a per-install user id: a random UUID made on the first call and stored in private
 * preferences, so later calls read the same value back.
 */
package com.obvorio.frame.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 用户标识, 首次生成后保存在应用的SharedPreferences中
 */
public class UserManager {

	private static final String PREFS_NAME = "user";
	private static final String KEY_USER_ID = "userId";

	public static String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String userId = prefs.getString(KEY_USER_ID, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(KEY_USER_ID, userId).commit();
		}
		return userId;
	}
}
