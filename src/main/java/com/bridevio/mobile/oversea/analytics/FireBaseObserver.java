/*
 * Maps observer events onto Firebase Analytics events logged against the SDK's application. Login
 * and sign_up carry the session user and registration method, pay_finish comes from the payment
 * parameters, custom events are named by the message, and open fires on first launch. Each handler
 * builds a new Bundle and logs it at once, so nothing is kept between events.
 */
package com.bridevio.mobile.oversea.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.LoginReturn;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.IObservable;
import com.bridevio.mobile.observer.IObserver;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;

import java.util.Map;

public class FireBaseObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        // Init, start, open and HTTP-error codes are not handled here, so only AdjustObserver
        // reacts to them.
        switch (eventMessage.what) {
            case Constants.EventCode.ON_LOGIN_SUCCESS:
                onLoginSuccess();
                break;
            case Constants.EventCode.ON_REGISTER_SUCCESS:
                onRegisterSuccess();
                break;
            case Constants.EventCode.ON_PAY_SUCCESS:
                onPaySuccess(eventMessage);
                break;
            case Constants.EventCode.ON_CUSTOM_EVENT:
                onCustomEvent(eventMessage);
                break;
            case Constants.EventCode.ON_FIRST_OPEN:
                firstOpen();
                break;
        }
    }

    /**
     * uid and uName are added only when a session exists. method is always the registration type,
     * even for a login event.
     */
    public void onLoginSuccess() {
        Bundle bundle = new Bundle();
        LoginReturn loginReturn = BaseInfo.getInstance().getSessionObj();

        if (loginReturn != null) {
            bundle.putString("uid", loginReturn.getUid());
            bundle.putString("uName", loginReturn.getUname());
        }
        bundle.putString("method", BaseInfo.getInstance().getRegType());
        FirebaseAnalytics.getInstance(OcSDK.getInstance().getApplication()).logEvent("login", bundle);
    }

    /**
     * Builds the same bundle as onLoginSuccess but logs it as sign_up, and ignores the message
     * payload, unlike AdjustObserver's registration handler.
     */
    public void onRegisterSuccess() {
        Bundle bundle = new Bundle();
        LoginReturn loginReturn = BaseInfo.getInstance().getSessionObj();
        if (loginReturn != null) {
            bundle.putString("uid", loginReturn.getUid());
            bundle.putString("uName", loginReturn.getUname());
        }
        bundle.putString("method", BaseInfo.getInstance().getRegType());
        FirebaseAnalytics.getInstance(OcSDK.getInstance().getApplication()).logEvent("sign_up", bundle);
    }

    /**
     * obj must be a non-null OCPayParams. The currency is fixed to USD, and the price fills both
     * the price and value parameters as floats; for example 4.99 gives price 4.99 and value 4.99.
     */
    public void onPaySuccess(EventMessage eventMessage) {
        OCPayParams ocPayParams = (OCPayParams) eventMessage.obj;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putString("orderid", ocPayParams.getOrderID());
        bundle.putFloat(FirebaseAnalytics.Param.PRICE, ocPayParams.getPrice());
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, ocPayParams.getPrice());
        FirebaseAnalytics.getInstance(OcSDK.getInstance().getApplication()).logEvent("pay_finish", bundle);
        LogUtil.i("FirebaseAnalytics onPaySuccess : name pay_finish, price = " + ocPayParams.getPrice());
    }

    public void onCustomEvent(EventMessage eventMessage) {
        // obj must be a non-null map of strings. Each entry becomes a string parameter of the
        // event named by eventName.
        Map<String, String> params = (Map<String, String>) eventMessage.obj;
        String eventName = eventMessage.eventName;
        Bundle bundle = new Bundle();
        LogUtil.i("firebase event name = " + eventName);
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
            LogUtil.i("firebase key= " + key + " and value= " + params.get(key));
        }

        FirebaseAnalytics.getInstance(OcSDK.getInstance().getApplication()).logEvent(eventName, bundle);
    }

    public void firstOpen() {
        FirebaseAnalytics.getInstance(OcSDK.getInstance().getApplication()).logEvent("open", new Bundle());
        // Stores the first_open flag after logging, under the same key AdjustObserver sets for
        // this code.
        SPUtil.share("first_open", true);
    }
}
