/*
 * Forwards messages to android.util.Log when the static debug flag is on and the message is
 * non-empty. A null or empty tag becomes "Default", and each tag gets the "gamesdk:" prefix, so
 * "Net" logs as "gamesdk:Net".
 */
package org.cocos2dx.javascript.libs.utils;

import android.text.TextUtils;
import android.util.Log;

public class DxLog {
	/**
	 * Global switch shared by all callers; it defaults to on until setDebugVersion(false) is
	 * called.
	 */
	private static boolean DEBUG_VERSION = true;

	public static void setDebugVersion(boolean debugVersion) {
		DEBUG_VERSION = debugVersion;
	}

	public static void v(String tag, String msg) {
		log(tag, msg, "v");
	}

	public static void i(String tag, String msg) {
		log(tag, msg, "i");
	}

	public static void d(String tag, String msg) {
		log(tag, msg, "d");
	}

	public static void w(String tag, String msg) {
		log(tag, msg, "w");
	}

	public static void e(String tag, String msg) {
		log(tag, msg, "e");
	}

	public static void e(String tag, String msg, Throwable tr) {
		loge(tag, msg, tr);
	}

	private static void loge(String tag, String msg, Throwable tr) {
		if (!TextUtils.isEmpty(msg) && DEBUG_VERSION) {
			tag = tag == null || TextUtils.isEmpty(tag) ? "Default" : tag;
			tag = "gamesdk:" + tag;
			Log.e(tag, msg, tr);
		}
	}

	private static void log(String tag, String msg, String logType) {
		if (!TextUtils.isEmpty(msg) && DEBUG_VERSION) {
			tag = tag == null || TextUtils.isEmpty(tag) ? "Default" : tag;
			tag = "gamesdk:" + tag;
			// A logType other than the five letters passed by the public methods logs nothing.
			if (logType.equals("v")) {
				Log.v(tag, msg);
			} else if (logType.equals("i")) {
				Log.i(tag, msg);
			} else if (logType.equals("d")) {
				Log.d(tag, msg);
			} else if (logType.equals("w")) {
				Log.w(tag, msg);
			} else if (logType.equals("e")) {
				Log.e(tag, msg);
			}
		}
	}
}
