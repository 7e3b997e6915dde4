/*
 * Thin wrappers over android.util.Log with one fixed tag. String.valueOf makes a null message
 * print as "null" instead of throwing, and the two-argument w joins its parts with ": ".
 */
package com.bridevio.mobile.utils;

import android.util.Log;

/**
 * SDK log output, all under the tag "OCTD_99" (Constants.Key.OCTD_99).
 */
public class LogUtil {
    private static final String TAG = "OCTD_99";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, String detail) {
        Log.w(TAG, msg + ": " + detail);
    }
}
