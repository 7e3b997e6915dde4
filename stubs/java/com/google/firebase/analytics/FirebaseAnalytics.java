// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): keeps and logs every logged event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Every (name, params) handed to logEvent, in order; a test may read or clear it. */
    public static final List<Pair<String, Bundle>> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle kept = params == null ? null : new Bundle(params);
        LOGGED_EVENTS.add(new Pair<>(name, kept));
        Log.i("FirebaseAnalyticsStandIn", "logEvent " + name + " " + kept);
    }
}
