/*
 * An abstract base for a platform SDK adapter. It implements the SDK, user, payment, role, logout
 * and tracking interfaces with empty or minimal bodies, so a subclass overrides only what its
 * platform needs. Contexts come in through applicationCreate, kept once in a static field, and
 * init, which stores the activity for this instance. RunMainUI, exitApp and getClipMan use that
 * activity, so init must run first. Results go back by handing a response object to the listener
 * passed with each request. Platform-side logout is the exception and goes through GameSdkBridge
 * instead. The init and login listeners and the latest role info are static, so all instances
 * share them.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.Ilistener.InitListener;
import org.cocos2dx.javascript.service.Ilistener.LoginListener;
import org.cocos2dx.javascript.service.base.splash.SplashDialog;
import org.cocos2dx.javascript.service.deleteAccount.DeleteAccountResp;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.logout.LogoutResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.pay.PayResp;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.cocos2dx.javascript.service.trackEventInfo.TrackEventInfo;

public abstract class SDKClass implements SDKInterface, UserInterface, PayInterface, RoleInfoInterface, LogoutInterface, TdInterface {
    private static final String Tag = "SDKClass";
    public static boolean isLogout = false;
    private static LoginListener loginListener;
    private static InitListener initListener;
    SplashDialog splashDialog;
    private static Context applicationContext;
    private SDKInterface mWrapped;
    /**
     * Holds the last RoleInfo passed to commitRoleInfo. It is static, so a later commit from any
     * instance replaces it.
     */
    private static RoleInfo gameRoleInfo;

    /**
     * Set by init. getCurrentActivity casts it to Activity, so it must be an Activity context.
     */
    private Context mainActive = null;

    private Context getApplicationContext(){
        return applicationContext;
    }
    public Context getContext(){
        return mainActive;
    }
    @Override
    public void applicationCreate(Context application){
        // Only the first application context is kept, and later calls are ignored.
        if(applicationContext == null){
            applicationContext = application;

        }
    }

    @Override
    public void init(Context context, Bundle savedInstanceState){
        // Must run before RunMainUI, exitApp or getClipMan, which all read this field.
        mainActive = context;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns false while no wrapped SDK is set. Otherwise the wrapped SDK decides whether the
        // event was consumed.
        return mWrapped != null && mWrapped.dispatchTouchEvent(event);
    }


    //调用游戏内自己的注销后，调用此回调
    public void onLogoutSuccess(ILogoutRespListenner iLogoutRespListenner) {
        // errCode 0 marks success. The message names a game-side logout, and no data is attached.
        LogoutResp resp = new LogoutResp(0, "游戏内注销", null);
        this.onLogoutCallback(resp,iLogoutRespListenner);
    }
    @Override
    public void commitRoleInfo(RoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }
    @Override
    public void addPermissions(){

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 初始化监听
     */
    protected void setInitListener(InitListener mInitListener) {
        // This writes a static field, so every instance shares the listener and each call replaces
        // the previous one.
        this.initListener = mInitListener;
        DxLog.d("SDKClass", "setInitListener");
    }

    protected void onInitCallback(boolean init) {
        DxLog.e("SDKClass", "onInitCallback");
        // Without a prior setInitListener call, the init result is dropped.
        if (initListener != null) {
            DxLog.d("SDKClass", "onInitCallback1");
            initListener.init(init);
        }
    }
    /**
     * 登录监听
     */
    protected void setLoginListener(LoginListener mLoginListener) {
        this.loginListener = mLoginListener;
        DxLog.d("SDKClass", "setLoginListener");
    }

    protected void onUserLoginCallback(LoginResp loginInfo, ILoginRespListener loginRespListener) {
        // A null listener is skipped here. onPayCallback, onLogoutCallback and onDeleteCallback
        // call theirs directly, so those listeners must be non-null.
        if (loginRespListener != null){
            loginRespListener.onResp(loginInfo);
        }
    }
    //用户登录
    @Override
    public void login(LoginReq req, ILoginRespListener loginRespListener) {

    }

    /**
     * 支付
     */
    @Override
    public void pay(PayReq req, IPayRespListener PayRespListener) {

    }
    //支付回调
    protected void onPayCallback(PayResp payResp, IPayRespListener payRespListener){
        // payRespListener must be non-null.
        payRespListener.onResp(payResp);
    }
    //注销回调
    protected void onLogoutCallback(LogoutResp logoutResp, ILogoutRespListenner logoutRespListener){
        logoutRespListener.onResp(logoutResp);
    }
    @Override
    public void logout(ILogoutRespListenner logoutRespListenner) {

    }
    //调用平台内自己的注销后，调用此回调
    protected void onlogout(LogoutResp resp) {
        // A logout started by the platform reaches the game through the bridge, because no
        // per-request listener exists for it.
        GameSdkBridge.onLogout(resp);
    }


    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    public void RunMainUI(Runnable r) {
        // Posts r to the UI thread of the activity given to init. Activity.runOnUiThread runs it
        // at once if already on that thread.
        getCurrentActivity().runOnUiThread(r);
    }
    /**
     * 退出游戏
     */
    protected void exitApp(){
        // When no activity has been set, no dialog appears and nothing happens.
        if (null != getCurrentActivity()) {
            AlertDialog quitDialog = new AlertDialog.Builder(getCurrentActivity())
                    .create();
            quitDialog.setMessage("您要退出游戏吗？");
            // The negative button has no action of its own; pressing it only closes the dialog.
            quitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            quitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是的",
                    new DialogInterface.OnClickListener() {
                        // Confirming finishes the activity passed to init.
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) getContext()).finish();
                        }
                    });

            quitDialog.show();
        }
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public Activity getCurrentActivity() {
        // Throws ClassCastException if init received a context that is not an Activity.
        return (Activity)mainActive;
    }

    @Override
    public void ocLaunchAppDetail() {
        DxLog.e("SDK_CLASS ", "----ocLaunchAppDetail");
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void openNaverHome() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 注销账号
     *
     */
    @Override
    public void deleteAccount(IDeleteRespListenner deleteRespListener) {

    }

    public void onDeleteAccountSuccess(IDeleteRespListenner iDeleteRespListenner) {
        // errCode 0 marks success, and no data is attached.
        DeleteAccountResp resp = new DeleteAccountResp(0, "删除账号", null);
        this.onDeleteCallback(resp,iDeleteRespListenner);
    }
    protected void onDeleteCallback(DeleteAccountResp resp, IDeleteRespListenner iDeleteRespListenner) {
        iDeleteRespListenner.onResp(resp);
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {

    }

    public void openLinksInApp(String link) {//打开网页/打开应用内网页

    }

    public ClipboardManager getClipMan()
    {
        // Gets the system clipboard service through the init context.
        return (ClipboardManager)mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    @Override
    public void doCopy(String copyStr)
    {

    }

    @Override
    public void tdAccount(String Arg) {

    }

    @Override
    public void tdAccountLevelUp(String Arg) {

    }

    //-----------------------------talking data--------------------------------
    @Override
    public void tdPurchase(String Arg) {

    }

    @Override
    public void tdUse(String Arg) {

    }

    @Override
    public void tdReward(String Arg) {

    }

    @Override
    public void tdChargeRequest(String Arg) {

    }

    @Override
    public void tdChargeSuccess(String Arg) {

    }

    @Override
    public void tdMissionBegin(String Arg) {

    }

    @Override
    public void tdMissionCompleted(String Arg) {

    }

    @Override
    public void tdMissionFailed(String Arg) {

    }

    @Override
    public void tdEvent(String Arg) {

    }

    @Override
    public void commitOcTrackEvent(TrackEventInfo trackEventInfo) {

    }
}
