/*
 * Forwards v, e, d and i to android.util.Log only when debug is true. d also drops messages that
 * StringUtil.empty reports as empty.
 */
package com.brilevik.app.util;

import com.brilevik.app.base.BaseApp;

public class Log {

	/**
	 * Read once when the class loads.
	 */
	private static boolean debug = BaseApp.DEBUG;

	public static void v(String tag, String msg) {
		if (debug)
			android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (debug)
			android.util.Log.e(tag, msg);
	}

	// 空消息不输出
	public static void d(String tag, String msg) {
		if (debug && !StringUtil.empty(msg))
			android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug)
			android.util.Log.i(tag, msg);
	}

}
