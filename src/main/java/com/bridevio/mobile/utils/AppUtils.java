/*
 * Reads app facts from the package manager and opens outside pages with implicit intents.
 * Meta-data is always read through the Application. The other lookups prefer the current Activity
 * when it is not finishing and fall back to the Application otherwise. Every launch goes through
 * start(), which adds NEW_TASK for a non-Activity context and turns a missing handler into a false
 * result instead of an exception.
 */
package com.bridevio.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;

/**
 * App info (manifest meta-data, package, label, version) and the store and Facebook pages.
 */
public class AppUtils {

    /**
     * An Activity context lets the started page join its task; a finishing Activity is skipped.
     */
    private static Context getContext() {
        Activity activity = OcSDK.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return OcSDK.getInstance().getApplication();
    }

    /**
     * null when the package lookup fails or the manifest declares no meta-data.
     */
    private static Bundle getMetaData() {
        Context context = OcSDK.getInstance().getApplication();
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData: " + e.getMessage());
            return null;
        }
    }

    /**
     * The manifest meta-data value as a String (numbers are stored as Integer, so String.valueOf);
     * "" when absent.
     */
    public static String getStringFromMateData(String key) {
        Bundle bundle = getMetaData();
        // A key that is present but holds a null value also gives "".
        if (bundle == null || !bundle.containsKey(key) || bundle.get(key) == null) {
            return "";
        }
        return String.valueOf(bundle.get(key));
    }

    /**
     * The manifest meta-data value (or resource id) as an int; 0 when absent or not a number.
     */
    public static int getIntFromMateData(String key) {
        Bundle bundle = getMetaData();
        if (bundle == null) {
            return 0;
        }
        Object value = bundle.get(key);
        // An Integer is returned as is. Otherwise a String such as " 77 " is trimmed and parsed to
        // 77, while "abc" is logged and gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                LogUtil.e("getIntFromMateData " + key + ": " + value);
            }
        }
        return 0;
    }

    public static String getApkPkgName() {
        return getContext().getPackageName();
    }

    /**
     * The application label.
     */
    public static String getAppName() {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        CharSequence label = pm.getApplicationLabel(context.getApplicationInfo());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName() {
        Context context = getContext();
        try {
            // Flags 0 asks only for the basic package info, which includes versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * This app's store page: market://details in the Play Store app when that resolves, else the
     * web page.
     */
    public static void launchAppDetail() {
        Context context = getContext();
        String pkg = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Pinned to the Play Store package. When that app is absent or cannot handle the link,
        // resolveActivity returns null and the web page opens instead.
        market.setPackage(Constants.PkgName.GOOGLE);
        if (market.resolveActivity(context.getPackageManager()) != null) {
            start(context, market);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Group and home pages are handled the same way; both go through openFacebook.
     */
    public static void openFacebookGroupPage(String url) {
        openFacebook(url);
    }

    public static void openFacebookHomePage(String url) {
        openFacebook(url);
    }

    /**
     * The page in the Facebook app when it is installed, else in the browser.
     */
    private static void openFacebook(String url) {
        Context context = getContext();
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("openFacebook: no url");
            return;
        }
        if (isInstalled(context, Constants.PkgName.FACEBOOK)) {
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
            app.setPackage(Constants.PkgName.FACEBOOK);
            // When the app cannot handle the link, start returns false and the browser is tried.
            if (start(context, app)) {
                return;
            }
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * getPackageInfo throws for a package it cannot find, which makes the answer false.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean start(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context needs NEW_TASK; without it the platform
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + intent.getData());
            return false;
        }
    }
}
