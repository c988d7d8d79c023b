/* Stand-in for the share library, which cannot be had here: only the members the game calls. */
package com.talaya.share.utils;

public class StringUtils {
	public static String fistCharToUpper(String str) {
		return str.isEmpty() ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
}
