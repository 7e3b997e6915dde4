package com.bridevio.mobile.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

/**
 * Session state of the process: app ids, the login token and session, the server's RSA key and
 * the guest values. The reg type, the local user name and the Adjust id are kept in SPUtil, so
 * they survive restarts.
 */
public class BaseInfo {

    private static BaseInfo instance;

    private String appId;
    private String appKey;
    private String channelId;
    private String channelKey;
    private OCToken ocToken;
    private LoginReturn sessionObj;
    private String guest_jwt_token;
    private String guest_device_id;
    private Key privateKey;
    private boolean showFloatView;
    private List<String> can_login_channel;

    private BaseInfo() {
    }

    public static BaseInfo getInstance() {
        if (instance == null) {
            instance = new BaseInfo();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public OCToken getOcToken() {
        return ocToken;
    }

    public void setOcToken(OCToken ocToken) {
        this.ocToken = ocToken;
    }

    public LoginReturn getSessionObj() {
        return sessionObj;
    }

    public void setSessionObj(LoginReturn sessionObj) {
        this.sessionObj = sessionObj;
    }

    public String getLocalUserName() {
        return SPUtil.getString(Constants.Key.LOCAL_USER_NAME);
    }

    public void setLocalUserName(String localUserName) {
        SPUtil.share(Constants.Key.LOCAL_USER_NAME, localUserName);
    }

    /**
     * "2" Facebook, "3" Google, "5" guest, "6" account, "7" Apple; "" before any login.
     */
    public String getRegType() {
        return SPUtil.getString(Constants.Key.REG_TYPE);
    }

    public void setRegType(String regType) {
        SPUtil.share(Constants.Key.REG_TYPE, regType);
    }

    public String getGuest_jwt_token() {
        return guest_jwt_token;
    }

    public void setGuest_jwt_token(String guest_jwt_token) {
        this.guest_jwt_token = guest_jwt_token;
    }

    public String getGuest_device_id() {
        return guest_device_id;
    }

    public void setGuest_device_id(String guest_device_id) {
        this.guest_device_id = guest_device_id;
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    /**
     * Parses the server's RSA private key (Base64 of PKCS#8). A key that does not parse leaves no
     * key, so the encrypting calls fail as they do before any key arrived.
     */
    public void setPrivateKey(String priKey) {
        try {
            byte[] keyBytes = Base64.decode(priKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            this.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            LogUtil.e("setPrivateKey failed: " + e);
            this.privateKey = null;
        }
    }

    public String getUdId() {
        return DevicesUtil.getUniqueID();
    }

    public String getAdjustId() {
        return SPUtil.getString(Constants.Key.OC_ADJUST_ID);
    }

    /**
     * Keeps the id that Adjust gives this device; Adjust may not know it yet, then the old one stays.
     */
    public void setAdjustId() {
        String adid = Adjust.getAdid();
        LogUtil.i("adjust adid : " + adid);
        if (!TextUtils.isEmpty(adid)) {
            SPUtil.share(Constants.Key.OC_ADJUST_ID, adid);
        }
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    public void setShowFloatView(boolean showFloatView) {
        this.showFloatView = showFloatView;
    }

    public List<String> getCan_login_channel() {
        return can_login_channel;
    }

    public void setCan_login_channel(List<String> can_login_channel) {
        this.can_login_channel = can_login_channel;
    }
}
