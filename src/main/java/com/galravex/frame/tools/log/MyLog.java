/*
 * Static wrappers over android.util.Log with a default tag. A null message is logged as the text
 * "null".
 */
package com.galravex.frame.tools.log;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLog {

	private static final String TAG = "MyLog";

	/**
	 * 调试日志
	 */
	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * 调试日志
	 * @param tag 标签，为null时用MyLog
	 */
	public static void d(String tag, String msg) {
		Log.d(tag != null ? tag : TAG, String.valueOf(msg));
	}

	/**
	 * 错误日志
	 */
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * 异常日志，以类名为标签
	 * @param clazz 出错的类
	 * @param t 异常，可为null
	 * @param msg 信息
	 */
	public static void log(Class<?> clazz, Throwable t, String msg) {
		// Uses the class's full name as the tag. A null Throwable logs the message alone.
		Log.e(clazz != null ? clazz.getName() : TAG, String.valueOf(msg), t);
	}
}
