/*
 * Tags Firebase Crashlytics reports with the user id and two custom keys, sdk_version and
 * game_version. setUserId turns a null id into an empty string, and setVersion reads the versions
 * from Constants and OcSDK.
 */
package com.bridevio.mobile.oversea.crashlytics;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Tags crash reports with the logged-in user and the SDK and game versions.
 */
public class FirebaseCrashlyticsManage {

    public static void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId == null ? "" : userId);
    }

    public static void setVersion() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("sdk_version", Constants.VERSION);
        crashlytics.setCustomKey("game_version", OcSDK.getInstance().getGameVersion());
    }
}
