/*
 * Launcher activity whose overrides each call the framework's super first and then the matching
 * SDKWrapper method, so the SDK instances always see the Activity already in its new state.
 * onBackPressed is the one override that skips super. The SDK lifecycle therefore starts in
 * onCreate and ends in onDestroy of this Activity, while the application-level setup runs earlier
 * from GameApplication.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The launcher. It shows a plain view where the game's surface would be and hands every
 * lifecycle callback to SDKWrapper.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Runs after setContentView. Because onCreate is on the UI thread, the runOnUiThread
        // inside init runs each SDK's init immediately, before onCreate returns.
        // savedInstanceState is null on a first launch and non-null when the Activity is
        // recreated.
        SDKWrapper.getInstance().init(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The SDK shows its own exit dialog, so super (which would finish at once) is not called.
     */
    @Override
    public void onBackPressed() {
        // Nothing else happens on back here, so the Activity stays open unless one of SDKWrapper's
        // instances finishes it.
        SDKWrapper.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super has already written the view state, so the SDK instances add their keys to the
        // same bundle that comes back in onCreate and onRestoreInstanceState.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKWrapper.getInstance().onWindowFocusChanged(hasFocus);
    }
}
