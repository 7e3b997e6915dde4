/*
 * Turns observer events into Adjust SDK calls. The init event configures and starts the SDK. Open,
 * first-open, login, registration, HTTP-error and custom events each become one tracked
 * AdjustEvent with string callback parameters. Event names, app ID and credentials come from
 * OcSDK; device and user fields come from SPUtil, BaseInfo's session token, DevicesUtil and
 * AppUtils. A malformed secret makes init return before Adjust.onCreate is ever called.
 */
package com.bridevio.mobile.oversea.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.HttpErrorBean;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.bean.RegisterModel;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.IObservable;
import com.bridevio.mobile.observer.IObserver;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        // Codes not listed match no case and do nothing here.
        switch (eventMessage.what) {
            case Constants.EventCode.ON_INIT:
                init(eventMessage);
                break;
            case Constants.EventCode.ON_START:
                start();
                break;
            case Constants.EventCode.ON_OPEN:
                open();
                break;
            case Constants.EventCode.ON_FIRST_OPEN:
                firstOpen();
                break;
            case Constants.EventCode.ON_REGISTER_SUCCESS:
                onRegisterSuccess(eventMessage);
                break;
            case Constants.EventCode.ON_LOGIN_SUCCESS:
                onLoginSuccess();
                break;
            case Constants.EventCode.ON_HTTP_ERROR:
                onHttpErrorEvent(eventMessage);
                break;
            case Constants.EventCode.ON_PAY_SUCCESS:
                onPaySuccess(eventMessage);
                break;
            case Constants.EventCode.ON_CUSTOM_EVENT:
                onCustomEvent(eventMessage);
                break;
        }
    }

    /**
     * Expects obj to be the Application, because it is cast directly. The SDK is configured for
     * the production environment with verbose logging.
     */
    public void init(EventMessage eventMessage) {
        Application application = (Application) eventMessage.obj;
        String appToken = OcSDK.getInstance().getAdjustAppToken();
        LogUtil.i("adjust app token ：" + appToken);
        String appSecret = OcSDK.getInstance().getAdjustAppSecret();
        // the secret is five comma-separated numbers
        String[] splitText = appSecret.split(",");
        AdjustConfig config = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);
        Log.i("OCTD_99", "adjust app secret length : " + splitText.length);
        // Java's split drops trailing empty parts, so "a,b,c,d," yields 4 parts and is rejected
        // like any count other than 5. Each part must parse as a long, or parseLong throws
        // NumberFormatException.
        if (splitText.length == 5) {
            config.setAppSecret(
                    Long.parseLong(splitText[0]),
                    Long.parseLong(splitText[1]),
                    Long.parseLong(splitText[2]),
                    Long.parseLong(splitText[3]),
                    Long.parseLong(splitText[4]));
        } else {
            Log.i("OCTD_99", "adjust app secret form error");
            // Returning here skips Adjust.onCreate, so no config is handed to the SDK on this
            // call.
            return;
        }
        // Reached only after the secret is set, so the config passed in carries it.
        Adjust.onCreate(config);
        LogUtil.i("init adjust end");
    }


    public void start() {

    }

    /**
     * Tracks the configured open event with app ID, package, long_id, server and client open
     * times, and area. long_id falls back to DevicesUtil.getUniqueID when the stored value is null
     * or empty; the other stored values are sent unchanged.
     */
    public void open() {
        String longId = SPUtil.getString("tong_ji_long_id");
        String openTime = SPUtil.getString("tong_ji_open_time");
        String area = SPUtil.getString("tong_ji_area");
        String eventName = OcSDK.getInstance().getAdjustEventOpen();
        LogUtil.i("adjust app open event : " + eventName);
        AdjustEvent event = new AdjustEvent(eventName);
        event.addCallbackParameter("game_id", OcSDK.getInstance().getAppID());
        event.addCallbackParameter("bundle_id", AppUtils.getApkPkgName());
        event.addCallbackParameter("long_id", TextUtils.isEmpty(longId) ? DevicesUtil.getUniqueID() : longId);
        event.addCallbackParameter("server_open_time", openTime);
        event.addCallbackParameter("client_open_time", DevicesUtil.getCurrTime());
        event.addCallbackParameter("area", area);
        Adjust.trackEvent(event);
        LogUtil.i("Adjust open server_open_time ： " + openTime);
        LogUtil.i("Adjust open area ： " + area);
        LogUtil.i("Adjust open");
        // BaseInfo's Adjust ID is set only after the open event has been handed to
        // Adjust.trackEvent.
        BaseInfo.getInstance().setAdjustId();
    }

    /**
     * Sends the same parameters as open, but under the active event name. Afterwards it stores
     * first_open as true, which FireBaseObserver also writes for the same event code.
     */
    public void firstOpen() {
        String longId = SPUtil.getString("tong_ji_long_id");
        String openTime = SPUtil.getString("tong_ji_open_time");
        String area = SPUtil.getString("tong_ji_area");
        String eventName = OcSDK.getInstance().getAdjustEventActive();
        LogUtil.i("adjust app active event : " + eventName);
        AdjustEvent event = new AdjustEvent(eventName);
        event.addCallbackParameter("game_id", OcSDK.getInstance().getAppID());
        event.addCallbackParameter("bundle_id", AppUtils.getApkPkgName());
        event.addCallbackParameter("long_id", TextUtils.isEmpty(longId) ? DevicesUtil.getUniqueID() : longId);
        event.addCallbackParameter("server_open_time", openTime);
        event.addCallbackParameter("client_open_time", DevicesUtil.getCurrTime());
        event.addCallbackParameter("area", area);
        Adjust.trackEvent(event);
        LogUtil.i("Adjust active long_id ： " + longId);
        LogUtil.i("Adjust active server_open_time ： " + openTime);
        LogUtil.i("Adjust active area ： " + area);
        LogUtil.i("Adjust active");
        SPUtil.share("first_open", true);
    }

    /**
     * User fields come from the session token and are left out entirely when it is null; bundle_id
     * and long_id are always sent. Appending "" turns the is_callback and reg_game_id values into
     * strings.
     */
    public void onLoginSuccess() {
        OCToken ocToken = BaseInfo.getInstance().getOcToken();
        String longId = SPUtil.getString("tong_ji_long_id");
        String eventName = OcSDK.getInstance().getAdjustEventLogin();
        LogUtil.i("adjust app login event : " + eventName);
        AdjustEvent event = new AdjustEvent(eventName);
        event.addCallbackParameter("game_id", OcSDK.getInstance().getAppID());
        if (ocToken != null) {
            event.addCallbackParameter("user_name", ocToken.getUsername());
            event.addCallbackParameter("uid", ocToken.getUserID());
            event.addCallbackParameter("game_sign", ocToken.getGame_sign());
            event.addCallbackParameter("reg_time", ocToken.getRegTime());
            event.addCallbackParameter("login_time", ocToken.getLoginTime());
            event.addCallbackParameter("is_callback", ocToken.getIsCallback() + "");
            event.addCallbackParameter("area", ocToken.getArea());
            event.addCallbackParameter("reg_game_id", ocToken.getRegGameId() + "");
        }
        event.addCallbackParameter("bundle_id", AppUtils.getApkPkgName());
        event.addCallbackParameter("long_id", TextUtils.isEmpty(longId) ? DevicesUtil.getUniqueID() : longId);
        Adjust.trackEvent(event);
        LogUtil.i("Adjust login");
    }

    /**
     * Prefers the RegisterModel carried in obj and falls back to the session token. With neither,
     * it sends only game_id, bundle_id and long_id.
     */
    public void onRegisterSuccess(EventMessage eventMessage) {
        OCToken ocToken = BaseInfo.getInstance().getOcToken();
        String longId = SPUtil.getString("tong_ji_long_id");
        String eventName = OcSDK.getInstance().getAdjustEventReg();
        AdjustEvent event = new AdjustEvent(eventName);
        LogUtil.i("adjust app reg event : " + eventName);
        event.addCallbackParameter("game_id", OcSDK.getInstance().getAppID());

        // obj is cast to RegisterModel, so a non-null payload of any other type throws
        // ClassCastException.
        if (eventMessage.obj != null) {
            RegisterModel model = (RegisterModel) eventMessage.obj;
            event.addCallbackParameter("user_name", model.getUname());
            event.addCallbackParameter("uid", model.getUid());
            event.addCallbackParameter("game_sign", model.getGame_sign());
            event.addCallbackParameter("reg_time", model.getRegTime());
            event.addCallbackParameter("login_time", model.getLoginTime());
            event.addCallbackParameter("is_callback", model.getIs_callback() + "");
            event.addCallbackParameter("area", model.getArea());
            event.addCallbackParameter("reg_game_id", model.getRegGameId() + "");
            LogUtil.i("adjust app reg reg_game_id : " + model.getRegGameId());
            LogUtil.i("adjust app reg login_time : " + model.getLoginTime());
            LogUtil.i("adjust app reg reg_time : " + model.getRegTime());
            LogUtil.i("adjust app reg game_sign : " + model.getGame_sign());
        } else if (ocToken != null) {
            event.addCallbackParameter("user_name", ocToken.getUsername());
            event.addCallbackParameter("uid", ocToken.getUserID());
            event.addCallbackParameter("game_sign", ocToken.getGame_sign());
            event.addCallbackParameter("reg_time", ocToken.getRegTime());
            event.addCallbackParameter("login_time", ocToken.getLoginTime());
            event.addCallbackParameter("is_callback", ocToken.getIsCallback() + "");
            event.addCallbackParameter("area", ocToken.getArea());
            event.addCallbackParameter("reg_game_id", ocToken.getRegGameId() + "");
        }
        event.addCallbackParameter("bundle_id", AppUtils.getApkPkgName());
        event.addCallbackParameter("long_id", TextUtils.isEmpty(longId) ? DevicesUtil.getUniqueID() : longId);
        Adjust.trackEvent(event);
        LogUtil.i("Adjust reg");
    }

    /**
     * obj must be a non-null HttpErrorBean. Builds a fixed requests_error event whose urlCode and
     * status are sent as decimal strings, for example status 404 becomes "404", along with the
     * message and the client time.
     */
    public void onHttpErrorEvent(EventMessage eventMessage) {
        HttpErrorBean httpError = (HttpErrorBean) eventMessage.obj;
        int urlCode = httpError.getUrlCode();
        int status = httpError.getStatus();
        String msg = httpError.getMsg();
        String eventName = "requests_error";
        AdjustEvent event = new AdjustEvent(eventName);
        LogUtil.i("adjust event name = " + event);

        Map<String, String> param = new HashMap<>();
        param.put("urlCode", urlCode + "");
        param.put("status", status + "");
        param.put("msg", msg);
        param.put("client_time", DevicesUtil.getCurrTime());
        LogUtil.d("requests_error->urlCode:" + urlCode + "--status:" + status + "--msg:" + msg);

        // HashMap iteration order is unspecified, so parameters are added in no fixed order; the
        // event content is the same either way.
        for (String key : param.keySet()) {
            event.addCallbackParameter(key, param.get(key));
            LogUtil.i("adjust key= " + key + " and value= " + param.get(key));
        }
        Adjust.trackEvent(event);
    }

    /**
     * obj must be a non-null map of strings, and eventName names the Adjust event. Each map entry
     * becomes one callback parameter.
     */
    public void onCustomEvent(EventMessage eventMessage) {
        Map<String, String> param = (Map<String, String>) eventMessage.obj;
        String eventName = eventMessage.eventName;
        AdjustEvent event = new AdjustEvent(eventName);
        LogUtil.i("adjust event name = " + eventName);

        for (String key : param.keySet()) {
            event.addCallbackParameter(key, param.get(key));
            LogUtil.i("adjust key= " + key + " and value= " + param.get(key));
        }
        Adjust.trackEvent(event);
    }

    public static void onPaySuccess(EventMessage eventMessage) {
    }

}
