// Stand-in for the Adjust Android SDK v4 entry point (com.adjust.sdk:adjust-android): keeps and logs the config and every tracked event.
package com.adjust.sdk;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "AdjustStandIn";
    /** Every event handed to trackEvent, in order; a test may read or clear it. */
    public static final List<AdjustEvent> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    private static AdjustConfig config;
    private static String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // A stable id for this app token, as a device keeps its Adjust id across starts.
        adid = UUID.nameUUIDFromBytes(("adjust:" + adjustConfig.getAppToken()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        Log.i(TAG, "onCreate token=" + adjustConfig.getAppToken() + " env=" + adjustConfig.getEnvironment() + " adid=" + adid);
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED_EVENTS.add(event);
        Log.i(TAG, "trackEvent " + event + (config == null ? " (before onCreate)" : ""));
    }

    /** Null until onCreate has run. */
    public static String getAdid() {
        return adid;
    }

    /** The config given to onCreate, for tests; null before. */
    public static AdjustConfig getConfig() {
        return config;
    }
}
