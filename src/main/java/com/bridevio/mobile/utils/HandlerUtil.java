package com.bridevio.mobile.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public class HandlerUtil {
    private static Handler sHandler;

    /**
     * A Handler on the main looper.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
