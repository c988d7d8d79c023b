/*
 * md5_16 takes characters 8 to 23 of md5's result and expects that result to be 32 characters.
 */
package com.obvorio.frame.util;

/**
 * MD5 摘要, 32位或16位小写
 */
public class Md5 {

	public static String md5(String str) {
		return Utilize.stringToMD5(str);
	}

	/** 32位结果的中间16位 */
	public static String md5_16(String str) {
		return md5(str).substring(8, 24);
	}
}
