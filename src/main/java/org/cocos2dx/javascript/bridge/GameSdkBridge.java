/*
 * Exposes static entry points that the JavaScript game layer calls for login, payment, role info,
 * logout, account deletion, event tracking, copying and config lookup. Each entry point logs its
 * input, hands the work to the SDKWrapper singleton and returns a short status string at once. For
 * login, pay, logout and delete, the real outcome arrives later through a listener, whose response
 * text is pushed to a function under window.GameSdkBridge by the private reflective helper.
 * logoutByFloat, onLogout and onDeleteAccount let native code push those same callbacks when no JS
 * request started them.
 */
package org.cocos2dx.javascript.bridge;

import java.lang.reflect.Method;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.IDeleteRespListenner;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.deleteAccount.DeleteAccountResp;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.logout.LogoutResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.pay.PayResp;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.cocos2dx.javascript.service.trackEventInfo.TrackEventInfo;

public class GameSdkBridge {
    private static final String Tag = "GameSdkBridge";
    private static final String jsPath = "window.GameSdkBridge.";
    /**
     * Finds com.dx.JsBridge by name at run time and invokes its two-String jsBridgeEvalString, so
     * this class compiles without that class. The Class object is passed as receiver, which Java
     * ignores for a static method. "callLoginCallback" becomes the target
     * window.GameSdkBridge.callLoginCallback. Any exception, such as a missing class or method or
     * a failed invoke, is printed and swallowed, so the JS callback simply never runs.
     */
    private static void jsBridgeEvalString(String methname, String jsonString) {
        try {
            Class<?> jsBridgeClass = GameSdkBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method method = jsBridgeClass.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            method.invoke(jsBridgeClass, jsPath + methname, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String login(String args) {
        DxLog.d(Tag,"Login:" + args);
        LoginReq req = new LoginReq();
        req.setArgs(args);
        // The returned string only confirms that the request was started; the login result reaches
        // JS later as resp.toString() via callLoginCallback.
        SDKWrapper.getInstance().login(0, req, new ILoginRespListener() {
            @Override
            public void onResp(LoginResp resp) {
                DxLog.d(Tag,resp.toString());
                DxLog.e("loginResp1111",resp.toString());
                jsBridgeEvalString("callLoginCallback",resp.toString());
            }
        });
        return "start login by android";
    }

    public static String commitRoleInfo(String args){
        DxLog.d(Tag,args);
        RoleInfo roleInfo = RoleInfo.fromJSONString(args);
        // A null parse result counts as bad input: a fixed error text is returned and the SDK is
        // never called.
        if (roleInfo == null){
            return "提交角色信息有误";
        }
        SDKWrapper.getInstance().commitRoleInfo(roleInfo);
        return "start commitRoleInfo by android";
    }

    public static String pay(String args){
        DxLog.e(Tag,args);
        PayReq req = PayReq.fromJSONString(args);
        // Same null-means-bad-input rule as role info, but the problem is also logged before the
        // error text is returned.
        if (req == null){
            DxLog.e(Tag,"支付传参有误");
            return "支付传参有误";
        }
        // The payment outcome reaches JS only through callPayCallback, never through this method's
        // return value.
        SDKWrapper.getInstance().pay(0, req, new IPayRespListener() {
            @Override
            public void onResp(PayResp resp) {
                jsBridgeEvalString("callPayCallback",resp.toString());
            }
        });
        return "start pay by android";
    }

    public static String logout(String args){
        DxLog.d(Tag,"logout");
        SDKWrapper.getInstance().logout(new ILogoutRespListenner() {
            @Override
            public void onResp(LogoutResp resp) {
                DxLog.e("GameSdkBridge","callLogoutCallback:"+resp.toString());
                jsBridgeEvalString("callLogoutCallback",resp.toString());
            }
        });
        return "start logout by android";
    }

    /**
     * Pushes a fixed payload with errCode 0 to callLogoutCallback without calling the SDK. It
     * repeats the helper's reflection inline, with the same swallow-and-print handling.
     */
    public static void logoutByFloat() {
        try {
            Class<?> jsBridgeClass = GameSdkBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method method = jsBridgeClass.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            method.invoke(jsBridgeClass, jsPath + "callLogoutCallback", "{\"errCode\":0,\"msg\":\"浮窗注销\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets native code report a logout that it started, using the same JS function as the listener
     * in logout.
     */
    public static void onLogout(LogoutResp resp) {
        jsBridgeEvalString("callLogoutCallback",resp.toString());
    }

    /**
     * Returns the SDK config string synchronously; args is ignored.
     */
    public static String getGameSdkConfig(String args){
        return SDKWrapper.getInstance().getGameSdkConifg();
    }

    public static String ocLaunchAppDetail(String param) {
        DxLog.e("ocLaunchAppDetail","ocLaunchAppDetail11");
        SDKWrapper.getInstance().ocLaunchAppDetail();
        return "inShop";
    }

    public static String deleteAccount(String param) {
        DxLog.e(Tag,"deleteAccount");
        // The deletion result reaches JS through callDeleteAccountCallback, the same function
        // onDeleteAccount uses.
        SDKWrapper.getInstance().deleteAccount(new IDeleteRespListenner() {
            @Override
            public void onResp(DeleteAccountResp resp) {
                DxLog.e("GameSdkBridge","callDeleteAccountCallback:"+resp.toString());
                jsBridgeEvalString("callDeleteAccountCallback",resp.toString());
            }
        });
        return "start logout by android";
    }

    public static void onDeleteAccount(DeleteAccountResp resp) {
        DxLog.e(Tag,"callDeleteAccountCallback:"+resp.toString());
        jsBridgeEvalString("callDeleteAccountCallback",resp.toString());
    }

    public static String buryingPoint(String eventInfo) {
        // The input is parsed before logging, so both the raw text and the parsed object appear in
        // the log. A null result returns "buryingPoint null" and skips the SDK.
        TrackEventInfo trackEventInfo = TrackEventInfo.fromJSONString(eventInfo);
        DxLog.e(Tag,"commitOcTrackEvent:"+eventInfo);
        DxLog.e(Tag,"commitOcTrackEvent:"+trackEventInfo);
        if (trackEventInfo == null){
            return "buryingPoint null";
        }
        SDKWrapper.getInstance().commitOcTrackEvent(trackEventInfo);
        return "buryingPoint";
    }

    public static String doCopy(String copyStr) {
        TrackEventInfo.fromJSONString(copyStr);
        DxLog.e("GameSdkBridge__doCopy","doCopy:"+copyStr);
        // The raw string goes to the SDK unchanged, and "doCopy" is returned in every case.
        SDKWrapper.getInstance().doCopy(copyStr);
        return "doCopy";
    }

}
