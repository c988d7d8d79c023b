/*
 * Writes tagged log lines to standard output or error only after setTrace(true); the flag is
 * static and starts false, so logging is silent by default.
 */
package com.obvorio.frame.util;

/** logger类 */
public class Logger {

	private static final String TAG = "RABBIT_CANDY";
	private static boolean Trace = false;

	public static void setTrace(boolean trace) {
		Trace = trace;
	}

	// 输出信息
	public static void i(String trace) {
		if (Trace) {
			System.out.println(TAG + ": " + trace);
		}
	}

	// 输出信息
	public static void i(String tag, String trace) {
		if (Trace) {
			System.out.println(tag + ": " + trace);
		}
	}

	// 输出错误信息
	public static void e(String trace) {
		if (Trace) {
			System.err.println(TAG + ": " + trace);
		}
	}
}
