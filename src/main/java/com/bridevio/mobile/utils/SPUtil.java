/*
 * Stores and reads primitive values and strings in one private preferences file. Every write uses
 * apply, which updates memory at once and saves to disk in the background, so a read straight
 * after a share already sees the new value. Missing keys read as "", 0, 0L or false, so a stored
 * default cannot be told apart from an absent key.
 */
package com.bridevio.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridevio.mobile.base.OcSDK;

/**
 * The SDK's SharedPreferences (file "oc_sdk"). The context is OcSDK's Application, which is set
 * first thing in onAppAttachBaseContext.
 */
public class SPUtil {
    private static final String FILE_NAME = "oc_sdk";

    private static SharedPreferences getSp() {
        return OcSDK.getInstance().getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void share(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void share(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void share(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static void share(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static long getLong(String key) {
        return getSp().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }
}
