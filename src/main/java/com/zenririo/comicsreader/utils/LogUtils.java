/*
 * Wraps android.util.Log behind one static on/off switch. Every message is logged under the fixed
 * tag LogUtils, with the caller's tag put in front of the message.
 */
package com.zenririo.comicsreader.utils;

import android.util.Log;

/**
 * 日志
 * 
 */
public class LogUtils {
	/**
	 * Shared by all the log methods; true by default and changed only through showLog.
	 */
	private static boolean enabled = true;
	private static final String TAG = "LogUtils";

	/**
	 * LogUtils cannot be instantiated
	 */
	public LogUtils() {
		// The constructor throws, so the class is used only through its static methods.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void showLog(boolean result) {
		enabled = result;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			// For example, d("Net", "ok") logs "Net----->ok" at debug level under the tag
			// LogUtils.
			Log.d(TAG, tag + "----->" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(TAG, tag + "----->" + msg);
		}
	}

	public static void e(String tag, String msg,
			Throwable throwable) {
		if (enabled) {
			Log.e(TAG, tag + "----->" + msg, throwable);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(TAG, tag + "----->" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (enabled) {
			Log.v(TAG, tag + "----->" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			Log.w(TAG, tag + "----->" + msg);
		}
	}
}
