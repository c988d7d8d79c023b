/*
 * Standard Base64 through java.util.Base64; decode throws IllegalArgumentException on malformed
 * input.
 */
package com.obvorio.frame.util;

/**
 * 标准Base64编码, 带填充, 不换行
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getDecoder().decode(str);
	}
}
