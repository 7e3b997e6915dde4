/*
 * Entry point the game calls to set up the SDK and receive its results. initSDK checks that OcSDK
 * was prepared from the Application, stores the activity and listener, registers messageCallback
 * with UiMessageUtils, requests the private key from HttpService, and reports the state lookup
 * through onInitResult. Later, results posted as OcCode message ids are turned by messageCallback
 * into listener calls, with logout, deletion and exit first clearing the role and server data kept
 * through SPUtil. mSDKCallBack and mActivity are set only in initSDK, so initSDK has to pass its
 * checks before any such message is handled.
 */
package com.bridevio.mobile.base;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridevio.mobile.OcAPI;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.bean.OCUserExtraData;
import com.bridevio.mobile.bean.PrivateKeyResult;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.callback.OcSDKCallBackListener;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.dialog.DeleteDialog;
import com.bridevio.mobile.dialog.ExitDialog;
import com.bridevio.mobile.dialog.LoginSuccessTipDialog;
import com.bridevio.mobile.floatView.FloatView;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.oversea.crashlytics.FirebaseCrashlyticsManage;
import com.bridevio.mobile.task.PingTask;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

import java.util.HashMap;
import java.util.Map;

public class OcConnectSDK implements HttpCallBack {

    private static OcConnectSDK mInstance;
    private Activity mActivity;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OcConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OcConnectSDK();
        }
        return mInstance;
    }

    //===============OcSDKCallBackListener=================
    private OcSDKCallBackListener mSDKCallBack;

    /**
     * PingTask starts before either check, so it runs even when init fails. The listener must be
     * non-null because both failure paths call it directly, and on those paths mSDKCallBack is not
     * assigned.
     */
    public void initSDK(Activity activity, OcSDKCallBackListener listener) {
        PingTask.getInstance().start();
        this.mActivity = activity;
        if (OcSDK.getInstance().application == null) {
            LogUtil.e("don't have onAppCreate");
            listener.onInitResult(OcCode.INIT_FAIL);
            ToastUtils.toastShow(activity,R.string.oc_application_one_tip);
            return;
        }

        if (OcSDK.getInstance().developInfo == null ||
                OcSDK.getInstance().domainInfo == null) {
            LogUtil.e("don't have onAppAttachBaseContext");
            listener.onInitResult(OcCode.INIT_FAIL);
            ToastUtils.toastShow(activity,R.string.oc_application_two_tip);
            return;
        }

        OcSDK.getInstance().setActivity(mActivity);
        ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_START));

        // The listener is stored before initAppInfo registers messageCallback, so that callback
        // has a target for the messages it receives.
        mSDKCallBack = listener;
        initAppInfo();
        FirebaseAuth.getInstance().useAppLanguage();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);//消息推送初始化

        // The final init result is whatever code getState passes to onFinished, not a fixed OcCode
        // value.
        LoginControl.getInstance().getState(new ApiCallBack<String>() {
            @Override
            public void onFinished(int code, String msg) {
                listener.onInitResult(code);
            }
        });
    }

    private void initAppInfo() {
        LogUtil.d("version:" + Constants.VERSION);
        FirebaseCrashlyticsManage.setVersion();

        // Role and server keys are blanked at every init, so values left from an earlier run are
        // not reported before the game submits new ones.
        reSetData();
        UiMessageUtils.getInstance().addListener(messageCallback);

        // This object is passed as the HttpCallBack; its onResponse and onFailure act only on
        // Constants.PRIVATE_KEY and ignore every other request code.
        HttpService.getPrivateKey(this);
    }

    UiMessageUtils.UiMessageCallback messageCallback = new UiMessageUtils.UiMessageCallback() {
        @Override
        public void handleMessage(UiMessageUtils.UiMessage message) {
            switch (message.getId()) {
                case OcCode.LOGIN_FAIL:
                    DialogHelper.hideProgressDialog();
                    mSDKCallBack.onLoginFail();
                    break;
                case OcCode.LOGOUT_SUCCESS:
                    LogUtil.d("sdk logout success");
                    reSetData();
                    mSDKCallBack.onLogoutResult(OcCode.LOGOUT_SUCCESS);
                    break;
                case OcCode.DELETE_CANCEL:
                    mSDKCallBack.onDeleteResult(OcCode.DELETE_CANCEL);
                    break;
                case OcCode.DELETE_SUCCESS:
                case OcCode.DELETE_FAIL:
                    reSetData();
                    // Deletion success and deletion failure both clear the session, token and
                    // floating view before the listener is told which of the two happened.
                    BaseInfo.getInstance().setSessionObj(null);
                    BaseInfo.getInstance().setOcToken(null);
                    FloatView.getInstance().onDestroyFloatView();
                    mSDKCallBack.onDeleteResult(message.getId());
                    break;
                case OcCode.PAY_SUCCESS:
                case OcCode.PAY_FAILED:
                case OcCode.PAY_CANCEL:
                    // isPaying is cleared before the listener runs, for success, failure and
                    // cancellation alike.
                    PayControl.getInstance().isPaying = false;
                    mSDKCallBack.onPayResult(message.getId());
                    break;
                case OcCode.LOGIN_SUCCESS:
                    DialogHelper.hideProgressDialog();
                    // The message's object is cast to OCToken, so whatever posts LOGIN_SUCCESS
                    // must attach one; any other type throws ClassCastException here.
                    final OCToken ocToken = (OCToken) message.getObject();
                    mSDKCallBack.onLoginSuccess(ocToken);

                    // The tip dialog is built on the activity stored by initSDK.
                    LoginSuccessTipDialog loginSuccessTipDialog = new LoginSuccessTipDialog(mActivity);
                    loginSuccessTipDialog.show();
                    break;
                case OcCode.EXIT_SUCCESS:
                    reSetData();
                    BaseInfo.getInstance().setSessionObj(null);
                    BaseInfo.getInstance().setOcToken(null);
                    FloatView.getInstance().onDestroyFloatView();
                    mSDKCallBack.onExit();
                    break;
            }
        }
    };

    /**
     * Writes empty strings instead of removing the keys; it is called at init, logout, deletion
     * and exit.
     */
    public void reSetData() {
        SPUtil.share(Constants.Key.ROLEID, "");
        SPUtil.share(Constants.Key.ROLENAME, "");
        SPUtil.share(Constants.Key.SERVERID, "");
        SPUtil.share(Constants.Key.SERVERNAME, "");
        SPUtil.share(Constants.Key.KFADDRESS_EMAIL, "");
    }

    /**
     * Only shows the dialog; cleanup and the onExit callback happen in messageCallback when an
     * EXIT_SUCCESS message is handled.
     */
    public void sdkExit(Activity activity) {
        LogUtil.d("exit");
        ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.show();
    }

    public void sdkDelete(Activity activity) {
        LogUtil.d("delete");
        DeleteDialog deleteDialog = new DeleteDialog(activity);
        deleteDialog.show();
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        switch (requestCode) {
            case  Constants.PRIVATE_KEY:
                privateKeyResult((PrivateKeyResult) response);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String errorMsg) {
        switch (requestCode) {
            case  Constants.PRIVATE_KEY:
                privateKeyResult( null);
                break;
        }
    }
    /**
     * On failure the argument is null, the private key and guest values already in BaseInfo stay
     * as they were, and the listener is not told.
     */
    private void privateKeyResult(PrivateKeyResult privateKeyResult) {
        if (privateKeyResult != null) {
            BaseInfo.getInstance().setPrivateKey(privateKeyResult.getPri_k2());
            BaseInfo.getInstance().setGuest_jwt_token(privateKeyResult.getGuest_jwt_token());
            BaseInfo.getInstance().setGuest_device_id(privateKeyResult.getGuest_device_id());
        }
    }

    /**
     * 统计接口
     */
    public void submitExtendData(Activity activity, OCUserExtraData ocUserExtraData) {
        // A null argument returns before anything is sent, including upDataToServer.
        if (ocUserExtraData == null) {
            return;
        }
        //数据回传服务端
        if (ocUserExtraData.getDataType() == 3) {
            // The role level arrives as a string: "12" is parsed to 12, while "" or "12a" throws
            // NumberFormatException, which is caught here so that only the player-info call is
            // skipped.
            try {
                OcAPI.getInstance().ocSetGamePlayerInfo(ocUserExtraData.getRoleID(), ocUserExtraData.getRoleName(), Integer.parseInt(ocUserExtraData.getRoleLevel()), ocUserExtraData.getServerID(), ocUserExtraData.getServerName(), ocUserExtraData.getMoneyNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ocUserExtraData.getDataType() == 4) {
            // Type 4 sends event 52 with the raw level string; type 5 sends event 53 with the VIP
            // value turned into text, so 3 becomes "3".
            HttpService.event(52, ocUserExtraData.getRoleLevel());
        } else if (ocUserExtraData.getDataType() == 5) {
            HttpService.event(53, ocUserExtraData.getVip() + "");
        }
        // Runs for every non-null data object, whatever its type, including after a failed parse
        // above.
        HttpService.upDataToServer(ocUserExtraData);
    }

    //    =============//游戏内部事件自定义=============
    public void trackEvent(String eventName, Map<String, String> eventData) {
        // Adds the server fields into the caller's own map, so keys such as role_id or game_id
        // overwrite any the caller set; an unmodifiable map makes putAll throw, and a null map
        // throws NullPointerException.
        eventData.putAll(getServerTrackEventMap());

        // The server receives the map's toString text as event 54; for standard maps this has the
        // form {key=value, ...}.
        HttpService.event(54, eventData.toString());

        EventMessage event = new EventMessage(Constants.EventCode.ON_CUSTOM_EVENT, eventName, eventData);
        // Observers get the same map object, which already holds the added server fields.
        ObserverManager.getInstance().notifyObservers(event);
    }

    private Map<String, String> getServerTrackEventMap() {
        Map<String, String> map = new HashMap<>();
        OCToken ocTocken = BaseInfo.getInstance().getOcToken();
        String longId = SPUtil.getString(Constants.TongJi.TONG_JI_LONG_ID);
        String roleId = SPUtil.getString(Constants.Key.ROLEID);
        String roleName = SPUtil.getString(Constants.Key.ROLENAME);
        map.put("game_id", OcSDK.getInstance().getAppID());
        // user_name, uid, game_sign and area appear only once an OCToken is stored in BaseInfo;
        // before that the map lacks these keys instead of holding empty values.
        if (ocTocken != null) {
            map.put("user_name", ocTocken.getUsername());
            map.put("uid", ocTocken.getUserID());
            map.put("game_sign", ocTocken.getGame_sign());
            map.put("area", ocTocken.getArea());
        }
        map.put("bundle_id", AppUtils.getApkPkgName());
        // When no long ID is stored, DevicesUtil.getUniqueID supplies the value.
        map.put("long_id", TextUtils.isEmpty(longId) ? DevicesUtil.getUniqueID() : longId);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("oc_event_type", "role_event");
        return map;
    }
}
