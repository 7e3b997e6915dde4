/*
 * Gives the JS layer static tracking entry points. Each one logs its argument string and returns a
 * fixed "start … by android" text right away. Account, level-up, charge request, charge success,
 * use and generic event calls forward the string unchanged to the matching SDKWrapper method. The
 * reward, purchase and three mission calls only log.
 */
package org.cocos2dx.javascript.bridge;

import java.lang.reflect.Method;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;

public class GameTdBridge {
    private static final String Tag = "GameTdBridge";
    private static final String jsPath = "window.GameTdBridge.";
    /**
     * Uses the same reflective path as the SDK bridge, but targets resolve under
     * window.GameTdBridge. Exceptions are printed and swallowed, so a failed lookup leaves JS
     * uncalled.
     */
    private static void jsBridgeEvalString(String methname, String jsonString) {
        try {
            Class<?> jsBridgeClass = GameTdBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method method = jsBridgeClass.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            method.invoke(jsBridgeClass, jsPath + methname, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String tdAccount(String args) {
        DxLog.d(Tag,args);
        // args is passed through without parsing, so its format is whatever the SDK method
        // expects.
        SDKWrapper.getInstance().tdAccount(args);
        return "start tdAccount by android";
    }

    public static String tdAccountLevelUp(String args) {
        DxLog.d(Tag, args);
        SDKWrapper.getInstance().tdAccountLevelUp(args);
        return "start tdAccountLevelUp by android";
    }

    public static String tdChargeRequest(String args){
        DxLog.d(Tag,args);
        SDKWrapper.getInstance().tdChargeRequest(args);
        return "start tdChargeRequest by android";
    }

    public static String tdChargeSuccess(String args){
        DxLog.d(Tag,args);
        SDKWrapper.getInstance().tdChargeSuccess(args);
        return "start tdChargeSuccess by android";
    }

    /**
     * Only logs; no SDK call is made for reward events.
     */
    public static String tdReward(String args){
        DxLog.d(Tag,args);
        return "start tdReward by android";
    }

    /**
     * Only logs; purchases are not forwarded to the SDK.
     */
    public static String tdPurchase(String args){
        DxLog.d(Tag,args);
        return "start tdPurchase by android";
    }

    public static String tdUse(String args){
        DxLog.d(Tag,args);
        SDKWrapper.getInstance().tdUse(args);
        return "start tdUse by android";
    }

    /**
     * This and the two mission methods below only log and return; none of them reach the SDK.
     */
    public static String tdMissionBegin(String args) {
        DxLog.d(Tag,args);
        return "start tdMissionBegin by android";
    }

    public static String tdMissionCompleted(String args) {
        DxLog.d(Tag,args);
        return "start tdMissionCompleted by android";
    }

    public static String tdMissionFailed(String args) {
        DxLog.d(Tag,args);
        return "start tdMissionFailed by android";
    }

    /**
     * Forwards a generic event string unchanged to the SDK.
     */
    public static String tdEvent(String args) {
        DxLog.d(Tag,args);
        SDKWrapper.getInstance().tdEvent(args);
        return "start tdEvent by android";
    }

}
