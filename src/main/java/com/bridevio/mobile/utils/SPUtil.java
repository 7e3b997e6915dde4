package com.bridevio.mobile.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridevio.mobile.base.OcSDK;

/**
 * The SDK's SharedPreferences (file "oc_sdk"). The context is OcSDK's Application, which is set
 * first thing in onAppAttachBaseContext; before that, writes are dropped and reads give defaults.
 */
public class SPUtil {
    private static final String FILE_NAME = "oc_sdk";

    private static SharedPreferences getSp() {
        Application application = OcSDK.getInstance().getApplication();
        if (application == null) {
            LogUtil.e("SPUtil: no application yet");
            return null;
        }
        return application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void share(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void share(String key, boolean value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void share(String key, int value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void share(String key, long value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return "";
        }
        try {
            return sp.getString(key, "");
        } catch (ClassCastException e) {
            LogUtil.e("SPUtil.getString " + key + ": " + e.getMessage());
            return "";
        }
    }

    public static int getInt(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return 0;
        }
        try {
            return sp.getInt(key, 0);
        } catch (ClassCastException e) {
            LogUtil.e("SPUtil.getInt " + key + ": " + e.getMessage());
            return 0;
        }
    }

    public static long getLong(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return 0L;
        }
        try {
            return sp.getLong(key, 0L);
        } catch (ClassCastException e) {
            LogUtil.e("SPUtil.getLong " + key + ": " + e.getMessage());
            return 0L;
        }
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return false;
        }
        try {
            return sp.getBoolean(key, false);
        } catch (ClassCastException e) {
            LogUtil.e("SPUtil.getBoolean " + key + ": " + e.getMessage());
            return false;
        }
    }
}
