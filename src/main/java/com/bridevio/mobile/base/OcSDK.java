/*
 * Keeps the SDK's process-wide state in a lazily created singleton: the Application, the current
 * Activity, and two string maps loaded from the asset files oc_developer_config.properties and
 * oc_domain_config.properties. onAppAttachBaseContext has to run first, because it loads those
 * maps and copies app and channel identity into BaseInfo; until then the config getters fall back
 * to 0 or "". The domain getters pick primary, BACKUP1 or BACKUP2 keys using a backup index 0–2
 * stored through SPUtil together with the time of the last switch to a backup. Of the Activity
 * lifecycle hooks, only onActivityResult does work: it forwards the result to the login, payment,
 * social and permission handlers.
 */
package com.bridevio.mobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.http.x;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.oversea.login.FaceBookLogin;
import com.bridevio.mobile.oversea.login.GoogleLogin;
import com.bridevio.mobile.oversea.pay.MyCardPay;
import com.bridevio.mobile.oversea.social.FacebookSocial;
import com.bridevio.mobile.permissions.Permissions;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.FileUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;

import java.util.Map;

public class OcSDK {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static OcSDK instance;
    private final String emptyString;

    private OcSDK() {
        emptyString = "";
    }

    public Application application;
    /**
     * Both config holders stay null until onAppAttachBaseContext, which is why every getter below
     * checks for null first.
     */
    public OcSDKParams developInfo;
    public OcSDKDomain domainInfo;

    public static OcSDK getInstance() {
        if (instance == null) {
            instance = new OcSDK();
        }

        return instance;
    }
    public Activity getActivity() {
        return this.mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Public as well as reachable through getActivity/setActivity; it stays null until setActivity
     * is called.
     */
    public Activity mActivity;

    /**
     * Gives 0 when the config is not loaded or the key is absent; getInt parses with
     * Integer.parseInt, so a non-numeric OC_CHANNELID throws NumberFormatException.
     */
    private int getChannelId() {
        if (developInfo != null && developInfo.contains("OC_CHANNELID"))
            return developInfo.getInt("OC_CHANNELID");

        return 0;

    }
    private String getChannelKey() {
        if (developInfo != null && developInfo.contains("OC_CHANNEL_KEY"))
            return developInfo.getString("OC_CHANNEL_KEY");

        return "";
    }

    public String getGameVersion() {
        if (developInfo != null && developInfo.contains("OC_GAME_VERSION"))
            return developInfo.getString("OC_GAME_VERSION");

        return "";
    }



    /**
     * These identifiers come from manifest meta-data through AppUtils, not from the properties
     * files.
     */
    public String getAppID(){
        return  AppUtils.getStringFromMateData("OC_GAME_ID");
    }

    public String getAppKey(){
        return  AppUtils.getStringFromMateData("OC_APP_KEY");
    }

    public String getAdjustAppToken(){
        return  AppUtils.getStringFromMateData("ADJUST_APP_TOKEN");
    }

    public String getAdjustAppSecret(){
        return  AppUtils.getStringFromMateData("ADJUST_APP_SECRET");
    }

    public String getAdjustEventActive(){
        return  AppUtils.getStringFromMateData("ADJUST_EVENT_ACTIVE");
    }

    public String getAdjustEventOpen(){
        return  AppUtils.getStringFromMateData("ADJUST_EVENT_OPEN");
    }

    public String getAdjustEventLogin(){
        return  AppUtils.getStringFromMateData("ADJUST_EVENT_LOGIN");
    }

    public String getAdjustEventReg(){
        return  AppUtils.getStringFromMateData("ADJUST_EVENT_REG");
    }


    private boolean checkDomainInfoKey(String key) {
        if (domainInfo != null && domainInfo.contains(key))
            return true;

        return false;
    }

    /**
     * DOMAIN has to exist even when a backup is selected: with index 1, a missing DOMAIN returns
     * "" although DOMAIN_BACKUP1 may be set. An index outside 0–2 also leaves "". Every comparison
     * calls getBackup again, which is a fresh SPUtil read.
     */
    public String getDomain() {
        if (!checkDomainInfoKey("DOMAIN"))
            return "";

        String domain = "";


        if(getBackup() == 0){
            domain = domainInfo.getString("DOMAIN");
        }else if(getBackup() == 1){
            domain = getDomainBackup1();
        }else if(getBackup() == 2){
            domain = getDomainBackup2();
        }

        LogUtil.i("domian : " + domain);
        return domain;
    }



    public String getDomainBackup1(){
        if(!checkDomainInfoKey("DOMAIN_BACKUP1"))
            return "";

        LogUtil.i("getDomainBackup1");

        return domainInfo.getString("DOMAIN_BACKUP1");
    }

    public String getDomainBackup2(){
        if(!checkDomainInfoKey("DOMAIN_BACKUP2"))
            return "";

        LogUtil.i("getDomainBackup2");

        return domainInfo.getString("DOMAIN_BACKUP2");
    }

    /**
     * Uses the same selection as getDomain, keyed on DOMAIN_MSDK and its two backups, but without
     * logging the result.
     */
    public String getDomainMsdk() {
        if (!checkDomainInfoKey("DOMAIN_MSDK"))
            return "";

        String domain = "";


        if(getBackup() == 0){
            domain = domainInfo.getString("DOMAIN_MSDK");
        }else if(getBackup() == 1){
            domain = getDomainMsdkBackup1();
        }else if(getBackup() == 2){
            domain = getDomainMsdkBackup2();
        }


        return domain;
    }

    public String getDomainMsdkBackup1(){
        if(!checkDomainInfoKey("DOMAIN_MSDK_BACKUP1"))
            return "";

        LogUtil.i("getDomainMsdkBackup1");

        return domainInfo.getString("DOMAIN_MSDK_BACKUP1");
    }

    public String getDomainMsdkBackup2(){
        if(!checkDomainInfoKey("DOMAIN_MSDK_BACKUP2"))
            return "";

        LogUtil.i("getDomainMsdkBackup2");

        return domainInfo.getString("DOMAIN_MSDK_BACKUP2");
    }



    /**
     * Uses the same selection as getDomain for the DOMAIN_HEART keys; a missing DOMAIN_HEART
     * returns "" whatever the index.
     */
    public String getDomainHeart() {
        if (!checkDomainInfoKey("DOMAIN_HEART"))
            return "";

        String domain = "";


        if(getBackup() == 0){
            domain = domainInfo.getString("DOMAIN_HEART");
        }else if(getBackup() == 1){
            domain = getDomainHeartBackup1();
        }else if(getBackup() == 2){
            domain = getDomainHeartBackup2();
        }

        LogUtil.i("getDomainHeart : " + domain);
        return domain;
    }

    public String getDomainHeartBackup1(){
        if(!checkDomainInfoKey("DOMAIN_HEART_BACKUP1"))
            return "";

        LogUtil.i("getDomainBackup1");

        return domainInfo.getString("DOMAIN_HEART_BACKUP1");
    }

    public String getDomainHeartBackup2(){
        if(!checkDomainInfoKey("DOMAIN_HEART_BACKUP2"))
            return "";

        LogUtil.i("getDomainBackup2");

        return domainInfo.getString("DOMAIN_HEART_BACKUP2");
    }

    // Defaults to 72 hours when the domain config has no BACKUP_TIME.
    public long getBackupTime(){
        // The default works out to 259,200,000 ms and is computed in int without overflow. A
        // configured BACKUP_TIME is taken as milliseconds, and a non-numeric value makes
        // Long.parseLong throw.
        if(!checkDomainInfoKey("BACKUP_TIME"))
            return 72*60*60*1000;

        long time = Long.parseLong(domainInfo.getString("BACKUP_TIME"));

        return time;
    }

    public long getBackupLastTime(){
        // This is the timestamp that setBackup records each time it sets a nonzero index.
        long time = SPUtil.getLong("LAST_TIME_BACKUP");

        return time;
    }

    public void setBackupLastTime(long time){
        SPUtil.share("LAST_TIME_BACKUP", time);
    }

    /**
     * 0 selects the primary keys in the domain getters, and 1 or 2 select the BACKUP1 or BACKUP2
     * keys.
     */
    public int getBackup(){
        int backup = SPUtil.getInt("DOMAIN_BACKUP");
        return backup;
    }

    public void setBackup(int backup){

        SPUtil.share("DOMAIN_BACKUP", backup);
        LogUtil.d("setBackup:backup:" + backup);

        // Only switching to a backup records the time, so the expiry check in
        // onAppAttachBaseContext measures time since the most recent switch away from the primary.
        if(backup != 0){
            setBackupLastTime(System.currentTimeMillis());
        }

    }
    // Rotates the active domain set: 0 -> 1 -> 2 -> 0.
    public void setBackupPlan(){
        // An index outside 0–2 matches no branch and stays unchanged. Moving to 1 or 2 goes
        // through setBackup, which refreshes the switch timestamp.
        if(OcSDK.getInstance().getBackup() == 0){
            OcSDK.getInstance().setBackup(1);
        }else if(OcSDK.getInstance().getBackup() == 1){
            OcSDK.getInstance().setBackup(2);
        }else if(OcSDK.getInstance().getBackup() == 2){
            OcSDK.getInstance().setBackup(0);
        }
    }



    /**
     * ON_FIRST_OPEN fires whenever the "first_open" flag reads false, and this method never stores
     * the flag, so it repeats on each call until the flag is set. ON_OPEN always fires, after it.
     */
    public void checkFirstOpen(){
        if( !SPUtil.getBoolean("first_open")){
            ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_FIRST_OPEN));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_OPEN));

    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * onCreate and the hooks from here through onRestart have empty bodies, so calling them has no
     * effect.
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onRestart() {

    }

    /**
     * Each result goes to all five receivers, in this order, whatever the requestCode; any
     * filtering happens inside each of them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        FaceBookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookSocial.getInstance().onActivityResult(requestCode, resultCode, data);
        MyCardPay.getInstance().onActivityResult(requestCode, resultCode, data);

        Permissions.onActivityResult(requestCode, resultCode, data);

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * x.Ext is initialized first, so observers of ON_INIT (whose message carries the Application)
     * and HttpService.activate both run after it. The Application passed in is used here, not the
     * stored field.
     */
    public void onAppCreate(Application application) {
        LogUtil.d("onAppCreate:");

        x.Ext.init(application);

        ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_INIT, application));

        HttpService.activate();
    }

    /**
     * The channel id is turned into a string by concatenation, so a missing OC_CHANNELID gives
     * "0". The app id and key come from meta-data, not from the loaded maps.
     */
    public void onAppAttachBaseContext(Application application) {
        LogUtil.d("onAppAttachBaseContext:");
        this.application = application;
        this.developInfo = getSDKParams(application);
        this.domainInfo = getSDKDomain(application);

        BaseInfo.getInstance().setAppId(getAppID());
        BaseInfo.getInstance().setAppKey(getAppKey());
        BaseInfo.getInstance().setChannelId(""+getChannelId());
        BaseInfo.getInstance().setChannelKey(getChannelKey());

        DevicesUtil.setGAID(application);



        // With the default backup time, switching at time T and attaching at T+260,000,000 ms
        // gives diff > 259,200,000, so the index resets to 0. At T+100,000,000 the backup is kept,
        // and a diff exactly equal to the limit keeps it too.
        if( getBackup() != 0){

            long diff = System.currentTimeMillis() - getBackupLastTime();
            if( diff > getBackupTime() ){
                setBackup(0);
            }
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.d("onAppConfigurationChanged :");

    }

    /**
     * The constructor accepts a null map and gives an empty config.
     */
    private OcSDKParams getSDKParams(Context context) {
        Map<String, String> config = FileUtils.getAssetPropConfig(context, "oc_developer_config.properties");
        return new OcSDKParams(config);

    }

    private OcSDKDomain getSDKDomain(Context context) {
        Map<String, String> config = FileUtils.getAssetPropConfig(context, "oc_domain_config.properties");
        return new OcSDKDomain(config);
    }

}
