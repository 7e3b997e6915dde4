/*
 * Answers two connectivity questions from ConnectivityManager's active network: whether one is
 * connected, for a given Context, and what its type name is, for OcSDK's Application.
 */
package com.bridevio.mobile.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridevio.mobile.base.OcSDK;

/**
 * Connectivity checks.
 */
public class NetworkUtil {

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", "ETHERNET" (the active network's type name), or "NONE".
     */
    public static String getNetworkType() {
        Application application = OcSDK.getInstance().getApplication();
        if (application == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end in "NONE", as does a network that is
        // not yet connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
