package com.obvorio.frame.util;

import java.io.UnsupportedEncodingException;

/** 字符串工具类 */
public class StringUtils {

	/**
	 * 获取字符串字节数 字母和数字是1个字节 汉字是2个字节
	 * 
	 * @param str
	 *            字符串
	 * @return 字节数
	 */
	public static int getCharLength(String str) {
		int len = 0;
		if (str != null) {
			try {
				// GBK gives 1 byte per ASCII character and 2 per Chinese character, e.g. "a汉"
				// gives 3. Null gives 0.
				len = str.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return len;
	}

}
