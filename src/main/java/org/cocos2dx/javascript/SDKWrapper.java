/*
 * Singleton that GameApplication.onCreate reaches first, through applicationCreate, before any
 * Activity exists. After that, AppActivity drives it through init and the lifecycle forwards. Each
 * fan-out loop walks the list in its fixed order, so Play800SdkWrapper always gets a call before
 * BuglyWrapper. If one instance throws, the loop stops and the later instance never gets that
 * call. The only state of its own is isInCheck: setIsInCheck writes it and getGameSdkConifg reads
 * it back.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.IDeleteRespListenner;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.cocos2dx.javascript.service.trackEventInfo.TrackEventInfo;
import org.cocos2dx.javascript.warp.BuglyWrapper;
import org.cocos2dx.javascript.warp.Play800SdkWrapper;
import org.json.JSONObject;

/**
 * Holds the SDKClass instances (0 = Play800SdkWrapper, 1 = BuglyWrapper) and hands the
 * Activity's lifecycle and the game's calls on to them. login and pay go to the instance at the
 * given index; every other call goes to each instance in order.
 */
public class SDKWrapper {
    private static final String Tag = "SDKWrapper";
    private static SDKWrapper mInstance;

    /**
     * Filled only by the constructor and never changed, so the valid indexes for login and pay are
     * 0 and 1.
     */
    private final List<SDKClass> sdkClasses = new ArrayList<>();
    /**
     * "0" official server, "1" review server; empty until the SDK's init result arrives.
     */
    private volatile String isInCheck = "";

    /**
     * The add order fixes the indexes that login and pay use.
     */
    private SDKWrapper() {
        sdkClasses.add(new Play800SdkWrapper());
        sdkClasses.add(new BuglyWrapper());
    }

    /**
     * Created on first use, and the same instance is returned on every later call.
     */
    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Called once from GameApplication.onCreate, so each instance can prepare with the application
     * Context before init gets the Activity.
     */
    public void applicationCreate(Context application) {
        DxLog.d(Tag, "applicationCreate");
        for (SDKClass sdk : sdkClasses) {
            sdk.applicationCreate(application);
        }
    }

    /**
     * Runs each instance's init on the UI thread; the SDK needs the Activity itself.
     */
    public void init(final Activity activity, final Bundle savedInstanceState) {
        DxLog.d(Tag, "init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SDKClass sdk : sdkClasses) {
                    sdk.init(activity, savedInstanceState);
                }
            }
        });
    }

    /**
     * Out-of-range indexes give null instead of throwing. For example, index 2 with two entries
     * logs an error and returns null.
     */
    private SDKClass getSdk(int index) {
        if (index < 0 || index >= sdkClasses.size()) {
            DxLog.e(Tag, "no SDKClass at index " + index);
            return null;
        }
        return sdkClasses.get(index);
    }

    /**
     * If getSdk returns null, nothing is called, so the listener never gets a response for that
     * login.
     */
    public void login(int index, LoginReq req, ILoginRespListener loginRespListener) {
        DxLog.d(Tag, "login " + index);
        SDKClass sdk = getSdk(index);
        if (sdk != null) {
            sdk.login(req, loginRespListener);
        }
    }

    /**
     * As with login, a bad index means the payment listener is never called.
     */
    public void pay(int index, PayReq req, IPayRespListener payRespListener) {
        DxLog.d(Tag, "pay " + index);
        SDKClass sdk = getSdk(index);
        if (sdk != null) {
            sdk.pay(req, payRespListener);
        }
    }

    public void commitRoleInfo(RoleInfo roleInfo) {
        for (SDKClass sdk : sdkClasses) {
            sdk.commitRoleInfo(roleInfo);
        }
    }

    /**
     * The same listener goes to every instance, so it can be called once by each instance that
     * answers.
     */
    public void logout(ILogoutRespListenner logoutRespListenner) {
        for (SDKClass sdk : sdkClasses) {
            sdk.logout(logoutRespListenner);
        }
    }

    public void ocLaunchAppDetail() {
        for (SDKClass sdk : sdkClasses) {
            sdk.ocLaunchAppDetail();
        }
    }

    /**
     * Shares one listener across all instances, as logout does.
     */
    public void deleteAccount(IDeleteRespListenner deleteRespListener) {
        for (SDKClass sdk : sdkClasses) {
            sdk.deleteAccount(deleteRespListener);
        }
    }

    public void commitOcTrackEvent(TrackEventInfo trackEventInfo) {
        for (SDKClass sdk : sdkClasses) {
            sdk.commitOcTrackEvent(trackEventInfo);
        }
    }

    public void doCopy(String copyStr) {
        for (SDKClass sdk : sdkClasses) {
            sdk.doCopy(copyStr);
        }
    }

    /**
     * The value is stored exactly as given, with no check that it is "0" or "1".
     */
    public void setIsInCheck(String isInCheck) {
        DxLog.d(Tag, "setIsInCheck " + isInCheck);
        this.isInCheck = isInCheck;
    }

    /**
     * The game's config as JSON, e.g. {"isInCheck":"0"}.
     */
    public String getGameSdkConifg() {
        // Before setIsInCheck runs, this gives {"isInCheck":""}. With org.json a null value
        // removes the key, so setIsInCheck(null) gives {}.
        JSONObject json = new JSONObject();
        try {
            json.put("isInCheck", isInCheck);
        } catch (Exception e) {
            DxLog.e(Tag, "getGameSdkConifg " + e.getMessage());
        }
        return json.toString();
    }

    //-----------------------------talking data--------------------------------
    public void tdAccount(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdAccount(arg);
        }
    }

    public void tdAccountLevelUp(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdAccountLevelUp(arg);
        }
    }

    public void tdChargeRequest(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdChargeRequest(arg);
        }
    }

    public void tdChargeSuccess(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdChargeSuccess(arg);
        }
    }

    public void tdUse(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdUse(arg);
        }
    }

    public void tdEvent(String arg) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdEvent(arg);
        }
    }

    //-----------------------------lifecycle--------------------------------
    public void onResume() {
        // Every lifecycle forward below uses the same list order, so the instances receive
        // Activity events in one consistent sequence.
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStart();
        }
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStop();
        }
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onWindowFocusChanged(hasFocus);
        }
    }
}
