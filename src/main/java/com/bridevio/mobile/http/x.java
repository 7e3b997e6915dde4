package com.bridevio.mobile.http;

import android.app.Application;

/**
 * Holds the Application for helpers that take no Context. Set once from OcSDK.onAppCreate.
 */
public class x {

    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static class Ext {

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
