/*
 * Contract that SDKWrapper calls on each SDK instance: applicationCreate at process start, then
 * init, then the Activity callbacks forwarded from AppActivity, plus calls such as
 * ocLaunchAppDetail and doCopy.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * App and Activity lifecycle hooks of an SDK, plus the few calls that need the Activity.
 */
public interface SDKInterface {

    void applicationCreate(Context application);

    /**
     * SDKWrapper passes the Activity here, on the UI thread, during AppActivity.onCreate.
     */
    void init(Context context, Bundle savedInstanceState);

    boolean dispatchTouchEvent(MotionEvent event);

    void addPermissions();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void setGLSurfaceView(GLSurfaceView view);

    void ocLaunchAppDetail();

    void doCopy(String copyStr);
}
