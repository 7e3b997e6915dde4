package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.bridevio.mobile.base.OcSDK;

/**
 * Starts the SDK with the process: OcSDK reads its configuration on attach, then SDKWrapper and
 * OcSDK get the create call.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OcSDK.getInstance().onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKWrapper.getInstance().applicationCreate(this);
        OcSDK.getInstance().onAppCreate(this);
    }
}
