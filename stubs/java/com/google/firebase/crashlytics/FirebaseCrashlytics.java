// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): keeps and logs the user id and custom keys.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "CrashlyticsStandIn";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    /** The last id given to setUserId, for tests. */
    public static String getKeptUserId() {
        return userId;
    }

    /** The keys given to setCustomKey, for tests. */
    public static Map<String, String> getKeptCustomKeys() {
        return customKeys;
    }
}
