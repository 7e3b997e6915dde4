/*
 * A facade over the SDK: each public method hands its call to a singleton that does the work,
 * which is OcConnectSDK, LoginControl, PayControl, OcSDK, Permissions or AppUtils. The one
 * exception is ocSetGamePlayerInfo, which writes the role values into SPUtil storage itself. Those
 * stored values are what the user centre and the pay pages read back later. The ocOn* methods
 * relay the host activity's lifecycle callbacks to OcSDK, so the game has to call each one from
 * the matching callback of its own activity.
 */
package com.bridevio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcConnectSDK;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.bean.OCUserExtraData;
import com.bridevio.mobile.callback.OcSDKCallBackListener;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.permissions.OnPermissionLister;
import com.bridevio.mobile.permissions.Permissions;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;

import java.util.List;
import java.util.Map;

/**
 * The SDK's entry for the game. Each call hands on to the class that does the work; the game
 * makes them on the UI thread.
 */
public class OcAPI {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OcAPI instance;

    private OcAPI() {
    }

    /**
     * Checks and creates without a lock, so a single instance is guaranteed only while every call
     * comes from the same thread.
     */
    public static OcAPI getInstance() {
        if (instance == null) {
            instance = new OcAPI();
        }
        return instance;
    }

    public void ocInitSDK(Activity activity, OcSDKCallBackListener listener) {
        OcConnectSDK.getInstance().initSDK(activity, listener);
    }

    public void ocLogin(Activity activity) {
        LoginControl.getInstance().login(activity);
    }

    public void ocLogout() {
        LoginControl.getInstance().logout();
    }

    public void ocExit(Activity activity) {
        OcConnectSDK.getInstance().sdkExit(activity);
    }

    public void ocDelete(Activity activity) {
        OcConnectSDK.getInstance().sdkDelete(activity);
    }

    public void ocPay(Activity activity, OCPayParams payParams) {
        PayControl.getInstance().checkPay(activity, payParams);
    }

    public void ocSubmitExtendData(Activity activity, OCUserExtraData extraData) {
        OcConnectSDK.getInstance().submitExtendData(activity, extraData);
    }

    /**
     * The map gets the server fields added in place, so it must be mutable.
     */
    public void ocTrackEvent(String eventCode, Map<String, String> eventData) {
        OcConnectSDK.getInstance().trackEvent(eventCode, eventData);
    }

    /**
     * Keeps the role for the user centre's pages and the pay pages: the level as an int, the money
     * as a String.
     */
    public void ocSetGamePlayerInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName, String money) {
        // Writes every role value to the log, the money string included, before storing anything.
        LogUtil.d("setGamePlayerInfo roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
                + " serverId=" + serverId + " serverName=" + serverName + " money=" + money);
        // Each value overwrites the one stored under its key, so the latest call wins and a role
        // switch replaces the old role completely.
        SPUtil.share(Constants.Key.ROLEID, roleId);
        SPUtil.share(Constants.Key.ROLENAME, roleName);
        // The level is stored as an int while the other five values are strings, so anything
        // reading it back must use the int form.
        SPUtil.share(Constants.Key.ROLELEVEL, roleLevel);
        SPUtil.share(Constants.Key.SERVERID, serverId);
        SPUtil.share(Constants.Key.SERVERNAME, serverName);
        SPUtil.share(Constants.Key.MONEY, money);
    }

    public void ocLaunchAppDetail() {
        AppUtils.launchAppDetail();
    }

    public void ocRequestPermissions(Activity activity, List<String> permissions, OnPermissionLister lister) {
        Permissions.request(activity, permissions, lister);
    }

    public void ocOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Only the request code, result code and data are passed on; OcSDK routes the result to
        // whichever flow started the request.
        OcSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void ocOnConfigurationChanged(Configuration newConfig) {
        OcSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void ocOnNewIntent(Intent intent) {
        OcSDK.getInstance().onNewIntent(intent);
    }

    public void ocOnSaveInstanceState(Bundle outState) {
        OcSDK.getInstance().onSaveInstanceState(outState);
    }

    public void ocOnPause(Activity activity) {
        // Pause and resume reach OcSDK without the activity; OcSDK works from its own activity
        // reference.
        OcSDK.getInstance().onPause();
    }

    public void ocOnResume(Activity activity) {
        OcSDK.getInstance().onResume();
    }

    public void ocOnStart() {
        OcSDK.getInstance().onStart();
    }

    public void ocOnStop() {
        OcSDK.getInstance().onStop();
    }

    public void ocOnRestart() {
        OcSDK.getInstance().onRestart();
    }

    public void ocOnDestroy() {
        OcSDK.getInstance().onDestroy();
    }
}
