/*
 * Builds and sends the SDK's HTTP requests for heartbeat, events, role reports, account login,
 * registration, binding and deletion, password reset, gift codes, payments and their verification,
 * activation and feedback. Each static method fills a parameter map from its arguments and from
 * app or session state held in BaseInfo and OcSDK, merges getBaseMap(), and passes the map to
 * XUtilsManager with an integer request flag and an endpoint URL, usually ending in a client_time
 * query. Most requests carry an MD5 sign and a time value. The server needs that same time to
 * check the sign, so both come from one currentTimeMillis reading. Replies go to the caller's
 * HttpCallBack, and some methods wrap that callback to parse the JSON first and then update
 * dialogs, UI messages, observers or SharedPreferences.
 */
package com.bridevio.mobile.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.ChargeH5Bean;
import com.bridevio.mobile.bean.CommenHttpResult;
import com.bridevio.mobile.bean.GiftBean;
import com.bridevio.mobile.bean.GiftCodeJBean;
import com.bridevio.mobile.bean.GuestResult;
import com.bridevio.mobile.bean.HistoryLoginResult;
import com.bridevio.mobile.bean.KfAddress;
import com.bridevio.mobile.bean.LoginReturn;
import com.bridevio.mobile.bean.MyCardResult;
import com.bridevio.mobile.bean.MycardBean;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.bean.OCUserExtraData;
import com.bridevio.mobile.bean.PrivateKeyResult;
import com.bridevio.mobile.bean.RegisterModel;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.imp.XUtilsManager;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.EncryptUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.MD5Util;
import com.bridevio.mobile.utils.PingTools;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.UiMessageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods. The URL constants (BASE_URL, HEART_BEAT, AUTH and so on), getBaseMap,
 * getSignBaseMap and parseAuthResult are inherited, since this class does not declare them.
 */
public class HttpService extends BaseService {
    /**
     * Sends one PingResult as a GET request: the reply text, the pinged host as server_id, success
     * as 1 or 0, and the measured times. The pingResult argument must be non-null.
     */
    public static void heartbeat(PingTools.PingResult pingResult, HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("ping_result", pingResult.returnMsg);
        params.put("server_id", pingResult.host);
        params.put("network_status", pingResult.success ? 1 : 0 );
        params.put("network_time", pingResult.times);
        // The base map is merged last, so any key it shares with the entries above replaces their
        // values. The same rule holds in every method here that calls putAll at the end.
        params.putAll(getBaseMap());
        // The Constants flag is echoed back to the callback, so one HttpCallBack can tell which
        // request answered.
        XUtilsManager.getInstance().getHttp(Constants.HEART_BEAT,
                HEART_BEAT + "?client_time=" + DevicesUtil.getCurrTime(), params, httpCallBack);
    }

    /**
     * 设置 Adjust
     */
    public static void setAdjustId(HttpCallBack callBack) {
        // Here the map starts as a copy of the base map and the user fields are added after it, so
        // on a key clash these user fields win. This is the reverse of heartbeat. getOcToken() is
        // dereferenced three times, so a token must already exist.
        Map<String, Object> params = new HashMap<>(getBaseMap());
        params.put("username", BaseInfo.getInstance().getOcToken().getUsername());
        params.put("game_sign", BaseInfo.getInstance().getOcToken().getGame_sign());
        params.put("reg_time", BaseInfo.getInstance().getOcToken().getRegTime());
        XUtilsManager.getInstance().getHttp(Constants.SET_ADJUST_ID,
                SET_ADJUST_ID + "?client_time=" + DevicesUtil.getCurrTime(), params, callBack);
    }

    /**
     * 上传事件
     */
    public static void event(int sdkActionId, String sdkActionValue) {
        // Starts from the base map, and the base map is merged again after the action fields. For
        // any key the two share, the base value is the one sent.
        Map<String, Object> params = new HashMap<>(getBaseMap());
        params.put("sdk_action_id", sdkActionId);
        params.put("sdk_action_value", sdkActionValue);
        params.put("game_sign", BaseInfo.getInstance().getOcToken().getGame_sign());
        params.putAll(getBaseMap());
        // The callback is null, so this is fire-and-forget: no reply or failure reaches the
        // caller.
        XUtilsManager.getInstance().postHttp(Constants.EVENT,
                EVENT + "?client_time=" + DevicesUtil.getCurrTime(), params, null);
    }

    /**
     * 获取客服地址
     */
    public static void getKfAddress(HttpCallBack callBack) {
        // Only gameid and gameName depend on the app. The user and role fields are fixed values,
        // not taken from the session. The reply is mapped to KfAddress.
        Map<String, Object> map = new HashMap<>();
        String currName = AppUtils.getAppName();
        map.put("gameid", BaseInfo.getInstance().getAppId());
        map.put("gameName", "安卓-" + currName);
        map.put("userName", "123456789");
        map.put("roleId", "");
        map.put("roleName", "");
        map.put("serverName", "");
        map.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.KF_ADDRESS,
                KF_ADDRESS_URL + "?client_time=" + DevicesUtil.getCurrTime(), map, KfAddress.class, callBack);
    }

    /**
     * 获取私钥
     */
    public static void getPrivateKey(HttpCallBack callBack) {
        // Requests a key pair for this app. The sign is the MD5 of the formatted app string
        // followed by the time in milliseconds.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        // For example, appId "7" and time 1234 give the template with 7 in place of %s, followed
        // by "1234". The same number goes out as "time", so the server can rebuild the string.
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        // The salt is made once with a random code and stored under "SALT". Later calls, including
        // guest, reuse it until app storage is cleared.
        String salt = SPUtil.getString("SALT");
        if (TextUtils.isEmpty(salt)) {
            salt = StringUtils.getRandomCode();
            SPUtil.share("SALT", salt);
        }
        params.put("do", "getprivkey");
        params.put("salt", salt);
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("appid", appId);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.PRIVATE_KEY,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, PrivateKeyResult.class, callBack);
    }

    /**
     * 游客验证
     */
    public static void guest(String token, HttpCallBack callBack) {
        // Checks a guest JWT token with do=verifyGuestToken and maps the reply to GuestResult.
        // Like getPrivateKey, it signs with a time in milliseconds.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        // Makes sure the shared SALT exists, the same way getPrivateKey does.
        String salt = SPUtil.getString("SALT");
        if (TextUtils.isEmpty(salt)) {
            salt = StringUtils.getRandomCode();
            SPUtil.share("SALT", salt);
        }
        params.put("do", "verifyGuestToken");
        params.put("guest_jwt_token", token);
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("appid", appId);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.GUEST,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, GuestResult.class, callBack);
    }

    /**
     * 绑定第三方账号登录
     */
    public static void bind(String signId, String signType, String thirdName, String thirdEmail, String password, HttpCallBack callBack) {
        // Links a third-party account (openid_sign, sign_in_method, third_* fields) to the local
        // user name. The uuid field is sent empty.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        // Seconds, not milliseconds: 1234567 ms becomes 1234. bind, unbind, delete, login,
        // register, getEmailCode, reSetPwd and feedBack use seconds; getPrivateKey, guest,
        // getHistoryAccount and logout send milliseconds.
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        LoginReturn loginData = BaseInfo.getInstance().getSessionObj();
        // With no stored session object, phpsessid is sent as an empty string instead of failing.
        String sessionid = (loginData != null) ? loginData.getSessionid() : "";
        // The appid value comes from OcSDK here, while the sign above is built from BaseInfo's app
        // id.
        params.put("appid", OcSDK.getInstance().getAppID());
        params.put("do", "bind_login");
        params.put("uname", BaseInfo.getInstance().getLocalUserName());
        params.put("uuid", "");
        params.put("sign", sign);
        params.put("pwd", password);
        params.put("openid_sign", signId);
        params.put("sign_in_method", signType);
        params.put("third_email", thirdEmail);
        params.put("third_username", thirdName);
        params.put("phpsessid", sessionid);
        params.put("time", currentTimeMillis);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.BIND_LOGIN,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, callBack);
    }

    /**
     * oc 解绑 第三方账号登录
     */
    public static void unbind(String signType, String signId, HttpCallBack callBack) {
        // Unlike bind, the raw signType is first mapped through LoginControl.getSignInMethod
        // before it is sent.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        LoginReturn loginData = BaseInfo.getInstance().getSessionObj();
        String sessionid = (loginData != null) ? loginData.getSessionid() : "";
        params.put("do", "unbind_login");
        params.put("appid", appId);
        params.put("uname", BaseInfo.getInstance().getLocalUserName());
        params.put("sign", sign);
        params.put("openid_sign", signId);
        params.put("sign_in_method", LoginControl.getInstance().getSignInMethod(signType));
        params.put("phpsessid", sessionid);
        params.put("time", currentTimeMillis);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.UNBIND_LOGIN,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, CommenHttpResult.class, callBack);
    }

    /**
     * 删除账号
     */
    public static void delete(HttpCallBack callBack) {
        // Sends do=cancellation for the local user name with the current session id. The reply is
        // mapped to CommenHttpResult.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        LoginReturn loginData = BaseInfo.getInstance().getSessionObj();
        String sessionid = (loginData != null) ? loginData.getSessionid() : "";
        params.put("do", "cancellation");
        params.put("uname", BaseInfo.getInstance().getLocalUserName());
        params.put("appid", appId);
        params.put("sign", sign);
        params.put("phpsessid", sessionid);
        params.put("time", currentTimeMillis);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.DELETE,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, CommenHttpResult.class, callBack);
    }

    /**
     * 获取历史账号列表
     */
    public static void getHistoryAccount(Context mContext, HttpCallBack callBack) {
        // Asks for the accounts tied to this device (do=getuuid) and maps the reply to
        // HistoryLoginResult.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        // If reading the device id throws, the uuid key is simply left out and the request still
        // goes out.
        try {
            params.put("uuid", DevicesUtil.getUniqueID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel id is sent under the key mtype, the same key upDataToServer uses.
        params.put("mtype", BaseInfo.getInstance().getChannelId());
        params.put("appid", appId);
        params.put("do", "getuuid");
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.HISTORY_ACCOUNTS,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, HistoryLoginResult.class, callBack);
    }

    /**
     * 登录接口
     */
    public static void login(String username, String password, HttpCallBack callBack) {
        // Logs in with an email-type user name and password. is_update is always "1", and the
        // reply is mapped to LoginReturn.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        OcSDK.getInstance().getGameVersion();
        password.length();
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "login");
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("uuid", DevicesUtil.getUniqueID());
        params.put("appid", appId);
        params.put("uname", username);
        params.put("login_type", Constants.LoginType.EMAIL);
        params.put("pwd", password);
        params.put("is_update", "1");
        params.putAll(getBaseMap());
        // The wrapper only forwards both outcomes unchanged. callBack must be non-null, or the
        // forward throws when the reply arrives.
        XUtilsManager.getInstance().postHttp(Constants.LOGIN,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, LoginReturn.class, new HttpCallBack() {
                    @Override
                    public void onResponse(int flag, Object returnData) {
                        callBack.onResponse(flag, returnData);
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        callBack.onFailure(flag, msg);
                    }
                });
    }

    /**
     * 账号注册
     */
    public static void register(String username, String password, HttpCallBack callBack) {
        // Registers an email-type account. server_id is fixed at 1, and the reply is mapped to
        // RegisterModel.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "reg");
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("uuid", DevicesUtil.getUniqueID());
        params.put("pwd", password);
        params.put("uname", username);
        params.put("server_id", 1);
        params.put("reg_type", Constants.LoginType.EMAIL);
        params.put("appid", appId);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.REGISTER,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, RegisterModel.class, callBack);
    }

    /**
     * 获取邮箱验证码
     */
    public static void getEmailCode(String email, HttpCallBack callBack) {
        // Asks the server to email a password-reset code (get_pwd_email_code). reSetPwd later
        // sends that code.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "get_pwd_email_code");
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("appid", appId);
        params.put("email", email);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.EMAIL_CODE,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, CommenHttpResult.class, callBack);
    }

    /**
     * 重置密码
     */
    public static void reSetPwd(String email, String code, String pw, String conPw, HttpCallBack callBack) {
        // Both password fields are sent exactly as given. Nothing here checks that they match.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "get_pwd_email_forgot");
        params.put("appid", appId);
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("email", email);
        params.put("code", code);
        params.put("pwd", pw);
        params.put("confirm_pwd", conPw);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.FORGET_PASSWORD,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, CommenHttpResult.class, callBack);
    }

    /**
     * 注销
     */
    public static void logout(HttpCallBack callBack) {
        // Ends the server session with do=unlogin, signed with a time in milliseconds.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "unlogin");
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("appid", appId);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.LOGOUT,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, CommenHttpResult.class, callBack);
    }


    /**
     * 角色上报
     */
    public static void upDataToServer(OCUserExtraData mOCUserExtraData) {
        // Reports role data. getSessionObj() and getOcToken() are dereferenced without checks, so
        // a login must have finished first.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> map = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String channelId = BaseInfo.getInstance().getChannelId();
        // This sign has no template: it is appId, then seconds, then channel id. For example, "7",
        // 1234 and "9" hash "712349". getChargeH5Platform uses the same scheme.
        String originalString = appId + currentTimeMillis + channelId;
        String sign = MD5Util.getMD5String(originalString);
        map.put("dataType", mOCUserExtraData.getDataType());
        map.put("mtype", channelId);
        map.put("serverID", mOCUserExtraData.getServerID());
        map.put("serverName", mOCUserExtraData.getServerName());
        map.put("userid", BaseInfo.getInstance().getSessionObj().getUid());
        map.put("roleID", mOCUserExtraData.getRoleID());
        map.put("roleName", mOCUserExtraData.getRoleName());
        map.put("roleLevel", mOCUserExtraData.getRoleLevel());
        map.put("moneyNum", mOCUserExtraData.getMoneyNum());
        map.put("roleVipLevel", mOCUserExtraData.getVip());
        map.put("roleLoginTime", mOCUserExtraData.getRoleLoginTime());
        map.put("roleRecharge", mOCUserExtraData.getRoleRecharge());
        map.put("game_sign", BaseInfo.getInstance().getOcToken().getGame_sign());
        map.put("sign", sign);
        map.put("time", currentTimeMillis);
        map.put("appid", appId);
        map.putAll(getBaseMap());
        // Sent to BASE_DATAUP_URL with a null callback, so the result of the report is not seen.
        XUtilsManager.getInstance().postHttp(Constants.DATA_TO_SERVER,
                BASE_DATAUP_URL + "?client_time=" + DevicesUtil.getCurrTime(), map, null);
    }

    /**
     * 获取礼包码
     */
    public static void getGiftData(HttpCallBack callBack) {
        // Signing fields come from getSignBaseMap() instead of being built here. Unlike most
        // requests, the URL has no client_time query.
        Map<String, Object> params = new HashMap<>(getSignBaseMap());
        params.put("do", "gamecode");
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.GIFT_DATA,
                BASE_URL, params, GiftBean.class, callBack);
    }

    /**
     * 兑换礼包码
     */
    public static void getGiftCodeData(String gift_id, HttpCallBack callBack) {
        Map<String, Object> params = new HashMap<>(getSignBaseMap());
        System.currentTimeMillis();
        params.put("do", "get_gamecode");
        // The chosen gift's id goes under the key hd.
        params.put("hd", gift_id);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.GIFT_CODE_DATA,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, GiftCodeJBean.class, callBack);
    }

    /**
     * flag34 mycard 购买
     */
    public static void mycard(OCPayParams Params, HttpCallBack callBack) {
        // Starts a MyCard order from the game's pay params. The sign is the MD5 of the app key
        // followed by the time in seconds, so the app key itself is never put in the map.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        String appSecret = BaseInfo.getInstance().getAppKey();
        String userID = BaseInfo.getInstance().getOcToken().getUserID();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = appSecret + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("appid", appId);
        params.put("do", "mycard");
        params.put("paymoney", Params.getPrice());
        params.put("userid", userID);
        params.put("serverid", Params.getServerId());
        params.put("ext", Params.getExtension());
        params.put("role_name", Params.getRoleName());
        params.put("role_id", Params.getRoleId());
        params.put("role_level", Params.getRoleLevel());
        params.put("vip_level", Params.getVip());
        params.put("product_id", Params.getProductId());
        params.put("product_name", Params.getProductName());
        params.put("product_desc", Params.getProductDesc());
        params.put("orderid", Params.getOrderID());
        params.put("time", currentTimeMillis);
        params.put("sign", sign);
        // need_qrcode is always 0. The reply is mapped to MycardBean, posted to BASE_PAY_URL.
        params.put("need_qrcode", 0);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.PAY_MC,
                BASE_PAY_URL, params, MycardBean.class, callBack);

    }

    /**
     * flag35 paypal 支付
     */
    public static void paypal(OCPayParams Params, HttpCallBack callBack) {
        // Same fields and sign as mycard, with do=paypal. No result class is given, so the
        // callback gets the raw reply.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        String appSecret = BaseInfo.getInstance().getAppKey();
        String userID = BaseInfo.getInstance().getOcToken().getUserID();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String originalString = appSecret + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("appid", appId);
        params.put("do", "paypal");
        params.put("paymoney", Params.getPrice());
        params.put("userid", userID);
        params.put("serverid", Params.getServerId());
        params.put("ext", Params.getExtension());
        params.put("role_name", Params.getRoleName());
        params.put("role_id", Params.getRoleId());
        params.put("role_level", Params.getRoleLevel());
        params.put("vip_level", Params.getVip());
        params.put("product_id", Params.getProductId());
        params.put("product_name", Params.getProductName());
        params.put("product_desc", Params.getProductDesc());
        params.put("orderid", Params.getOrderID());
        params.put("time", currentTimeMillis);
        params.put("sign", sign);
        params.put("need_qrcode", 0);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.PAY_P,
                BASE_PAY_URL, params, callBack);

    }

    /**
     * flag 22 根据 extension 获取订单号 对应 调取平台
     */
    public static void getThirdOrderId(String extension, int payType, HttpCallBack callBack) {
        // Asks the server for an order id for the given extension. The sign uses no time, so the
        // same inputs always give the same sign. payType is sent as expand.
        Map<String, Object> params = new HashMap<>();
        String appId = BaseInfo.getInstance().getAppId();
        String appSecret = BaseInfo.getInstance().getAppKey();
        String channelId = BaseInfo.getInstance().getChannelId();
        // For example, appId "7", channel "9", extension "abc" and app key "k" hash
        // "appID=7channelID=9extension=abck".
        String originalString = "appID=" + appId + "channelID=" + channelId + "extension=" + extension + appSecret;
        String sign = MD5Util.getMD5String(originalString);
        params.put("appID", appId);
        params.put("channelID", channelId);
        params.put("extension", extension);
        params.put("version", OcSDK.getInstance().getGameVersion());
        params.put("expand", payType);
        params.put("sign", sign);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.THIRD_ORDER_ID,
                GETORDER_URL, params, callBack);
    }

    /**
     * flag 23 获取渠道 h5 充值页面
     */
    public static void getChargeH5Platform(HttpCallBack callBack) {
        // Fetches the channel's H5 recharge page settings (do=payType, pay_type=h5). The reply is
        // mapped to ChargeH5Bean.
        Map<String, Object> params = new HashMap<>();
        String channelKey, channelId;
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        channelId = BaseInfo.getInstance().getChannelId();
        String appId = BaseInfo.getInstance().getAppId();
        String originalString = appId + currentTimeMillis + channelId;
        String sign = MD5Util.getMD5String(originalString);
        channelKey = BaseInfo.getInstance().getChannelKey();
        // A null or empty channel key falls back to "GOOGLESDK".
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = "GOOGLESDK";
        }
        params.put("appid", appId);
        params.put("platform", channelId);
        params.put("uname", BaseInfo.getInstance().getOcToken().getUsername());
        params.put("channelkey", channelKey);
        params.put("do", "payType");
        params.put("pay_type", "h5");
        params.put("gameVersion", OcSDK.getInstance().getGameVersion());
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.CHARGE_H5_PLATFORM,
                BASE_PLATFORMSTATE + "?client_time=" + DevicesUtil.getCurrTime(), params, ChargeH5Bean.class, callBack);
    }

    /**
     * 谷歌支付结果验证
     */
    public static void getGoogleResult(Context context, Purchase data, HttpCallBack callBack) {
        // Checks a Google Play Purchase on the server, then reports the outcome to the UI and
        // analytics.
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String extension = data.getAccountIdentifiers().getObfuscatedProfileId();
        // Only the first SKU is used. A purchase with an empty SKU list throws here, before any
        // request is sent.
        String productId = data.getSkus().get(0);
        String userId = data.getAccountIdentifiers().getObfuscatedAccountId();
        String orderId = data.getOrderId();
        String orginalJsonData = data.getOriginalJson();
        String payDeveloper = data.getDeveloperPayload();
        String dataSignature = data.getSignature();
        // The sign covers, in order: seconds, extension, app key, the purchase JSON and its
        // signature. Changing any one of them changes the hash.
        String originalString = currentTimeMillis + extension + BaseInfo.getInstance().getAppKey() + orginalJsonData + dataSignature;
        String sign = MD5Util.getMD5String(originalString);
        params.put("appid", BaseInfo.getInstance().getAppId());
        params.put("orderid", extension);
        params.put("google_orderid", orderId);
        params.put("inapp_purchase_data", orginalJsonData);
        params.put("inapp_data_signature", dataSignature);
        params.put("inapp_pay_developer", payDeveloper);
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(24,
                GOOGLE_RESULT + "?client_time=" + DevicesUtil.getCurrTime(), params, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                // The caller hears first. Then ret "1" triggers the analytics report and UI
                // message 5, while any other ret, a null reply or a parse error sends message 6.
                // Every path hides the progress dialog.
                callBack.onResponse(flag, object);
                try {
                    if (null != object) {
                        // The reply is cast to String. A ClassCastException or bad JSON falls into
                        // the catch block and takes the failure path.
                        JSONObject jsonObject = new JSONObject((String) object);
                        if (jsonObject.optString("ret").equals("1")) {
                            LogUtil.d("pay success");
                            // The account-id string is passed as the "usernameAndPrice" argument.
                            // It is only reported if it splits into three '|' parts.
                            dataToAFAndFirebase(productId, extension, userId);
                            DialogHelper.hideProgressDialog();
                            UiMessageUtils.getInstance().send(5);
                        }else {
                            DialogHelper.hideProgressDialog();
                            UiMessageUtils.getInstance().send(6);
                        }
                    }else {
                        DialogHelper.hideProgressDialog();
                        UiMessageUtils.getInstance().send(6);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    DialogHelper.hideProgressDialog();
                    UiMessageUtils.getInstance().send(6);
                }
            }

            @Override
            public void onFailure(int flag, String msg) {
                // A transport failure also hides the dialog and sends message 6 after notifying
                // the caller.
                callBack.onFailure(flag, msg);
                DialogHelper.hideProgressDialog();
                UiMessageUtils.getInstance().send(6);
            }
        });
    }
    /**
     * mycard结果验证
     */
    public static void getMyCardResult(MyCardResult result,OCPayParams payParams,HttpCallBack callBack){
        // Passes the MyCard result fields on under the same names they have in MyCardResult. No
        // sign or time is added. The request flag is the literal 36.
        Map<String, Object> params = new HashMap<>();
        params.put("ReturnCode",result.getReturnCode());
        params.put("ReturnMsg",result.getReturnMsg());
        params.put("PayResult",result.getPayResult());
        params.put("FacTradeSeq",result.getFacTradeSeq());
        params.put("PaymentType",result.getPaymentType());
        params.put("Amount",result.getAmount());
        params.put("Currency",result.getCurrency());
        params.put("MyCardTradeNo",result.getMyCardTradeNo());
        params.put("MyCardType",result.getMyCardType());
        params.put("PromoCode",result.getPromoCode());
        params.put("SerialId",result.getSerialId());
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(36,
                MYCARD_RESULT + "?client_time=" + DevicesUtil.getCurrTime(), params, new HttpCallBack() {
                    @Override
                    public void onResponse(int flag, Object object) {
                        // Same outcome handling as getGoogleResult. On success the analytics use
                        // the pay params' product and order ids and the OcToken user id.
                        callBack.onResponse(flag, object);
                        try {
                            if (null != object) {
                                JSONObject jsonObject = new JSONObject((String) object);
                                if (jsonObject.optString("ret").equals("1")) {
                                    LogUtil.d("pay success");
                                    // getOcToken() is read only on success; a missing token throws
                                    // here and is caught, so message 6 is sent instead.
                                    dataToAFAndFirebase(payParams.getProductId(), payParams.getOrderID(), BaseInfo.getInstance().getOcToken().getUserID());
                                    DialogHelper.hideProgressDialog();
                                    UiMessageUtils.getInstance().send(5);
                                }else {
                                    DialogHelper.hideProgressDialog();
                                    UiMessageUtils.getInstance().send(6);
                                }
                            }else {
                                DialogHelper.hideProgressDialog();
                                UiMessageUtils.getInstance().send(6);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            DialogHelper.hideProgressDialog();
                            UiMessageUtils.getInstance().send(6);
                        }
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        callBack.onFailure(flag, msg);
                        DialogHelper.hideProgressDialog();
                        UiMessageUtils.getInstance().send(6);
                    }
                });


    }
    /**
     * 上传订单数据到 af 和 firebase
     */
    public static void dataToAFAndFirebase(String productId, String orderId, String usernameAndPrice) {
        // Expects "a|price|name". For example, "u1|4.99|Gems" gives price 4.99f and product name
        // "Gems", and then observers are notified with event code 2.
        try {
            // A string without '|', or one that does not split into exactly three parts, is
            // silently skipped.
            if (usernameAndPrice.contains("|")) {
                // The pipe is escaped because split takes a regex, and a bare | would match the
                // empty string.
                String[] splitStr = usernameAndPrice.split("\\|");
                if (splitStr.length == 3) {
                    OCPayParams payParams = new OCPayParams();
                    // A non-numeric price throws NumberFormatException. A null input throws at
                    // contains. The catch below swallows both, so the purchase flow goes on.
                    payParams.setPrice(Float.parseFloat(splitStr[1]));
                    payParams.setProductId(productId);
                    payParams.setOrderID(orderId);
                    payParams.setProductName(splitStr[2]);
                    ObserverManager.getInstance().notifyObservers(new EventMessage(2, payParams));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建 token
     *
     * @param thirdName 第三方账号名字
     * @param extension the login parameters as JSON, sent as "extension"
     * @param callBack  回调
     */
    public static void auth(String thirdName, String extension, HttpCallBack callBack) {
        // Signs appID, channelID and extension plus the app key, as getThirdOrderId does, but
        // hashes with EncryptUtils.md5 and lowercases the result.
        Map<String, Object> params = new HashMap<>();
        params.put("appID", BaseInfo.getInstance().getAppId());
        params.put("channelID", BaseInfo.getInstance().getChannelId());
        params.put("extension", extension);
        params.put("third_username", thirdName);
        LogUtil.i("extension ：" + extension);
        params.put("sdkVersionCode", "3.5.0");
        params.put("sign", EncryptUtils.md5("appID=" + BaseInfo.getInstance().getAppId()
                + "channelID=" + BaseInfo.getInstance().getChannelId() + "extension="
                + extension + BaseInfo.getInstance().getAppKey()).toLowerCase());
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.AUTH,
                AUTH + "?client_time=" + DevicesUtil.getCurrTime(), params, new HttpCallBack() {
                    @Override
                    public void onResponse(int flag, Object object) {
                        // The raw reply is cast to String and run through parseAuthResult, so the
                        // callback gets the parsed object, not the JSON text.
                        callBack.onResponse(flag, parseAuthResult((String) object));
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        callBack.onFailure(flag, msg);
                    }
                });
    }

    /**
     * 激活
     */
    public static void activate() {
        // Sends a GET activation ping with the package name, the Android release and the battery
        // level. Several fields are sent empty, and step and adagent are fixed.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        params.put("ref", OcSDK.getInstance().getApplication().getPackageName());
        params.put("gid", appId);
        params.put("aid", "");
        params.put("rand", "");
        params.put("type", "");
        params.put("step", "3");
        params.put("adagent", "2");
        params.put("android_version", Build.VERSION.RELEASE);
        params.put("kernel_version", "");
        // The battery value is joined with "" so it is sent as a string.
        params.put("battery", DevicesUtil.getBattery() + "");
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().getHttp(Constants.ACTIVATE,
                ACTIVATE + "?client_time=" + DevicesUtil.getCurrTime(), params, new HttpCallBack() {
                    @Override
                    public void onResponse(int flag, Object object) {
                        // The response handler only acts on the ACTIVATE flag.
                        if (flag == Constants.ACTIVATE) {
                            try {
                                String json = (String) object;
                                JSONObject responseJson = new JSONObject(json);
                                // getInt, getJSONObject and getString throw when a key is missing,
                                // and the catch then skips storing. A ret other than 1 stores
                                // nothing either.
                                int ret = responseJson.getInt("ret");
                                if (ret == 1) {
                                    JSONObject data = responseJson.getJSONObject("data");
                                    String longId = data.getString("long_id");
                                    String open_time = data.getString("open_time");
                                    String area = data.getString("area");
                                    // These three values are stored in SharedPreferences under
                                    // fixed tong_ji_* keys, so later reads can find them.
                                    SPUtil.share("tong_ji_long_id", longId);
                                    SPUtil.share("tong_ji_open_time", open_time);
                                    SPUtil.share("tong_ji_area", area);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // checkFirstOpen runs after the parse whether it worked or not, and
                            // onFailure calls it too. So it runs once for every activation reply,
                            // success or failure.
                            OcSDK.getInstance().checkFirstOpen();
                        }
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        OcSDK.getInstance().checkFirstOpen();
                    }
                });
    }

    /**
     * 投诉接口
     *
     * @param complain : 投诉内容
     */
    public static void feedBack(String complain, HttpCallBack callBack) {
        // Posts a complaint text with the game version. uid and phpsessid come from
        // getSessionObj() without a null check, so a login must have happened first.
        String appId = BaseInfo.getInstance().getAppId();
        Map<String, Object> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        String version = OcSDK.getInstance().getGameVersion();
        String originalString = String.format("YOUR_SIGN_PREFIX#%s#YOUR_SIGN_SUFFIX", appId) + currentTimeMillis;
        String sign = MD5Util.getMD5String(originalString);
        params.put("do", "complain");
        params.put("sign", sign);
        params.put("time", currentTimeMillis);
        params.put("version", version);
        params.put("complain", complain);
        params.put("uid", BaseInfo.getInstance().getSessionObj().getUid());
        params.put("game_sign", BaseInfo.getInstance().getOcToken().getGame_sign());
        params.put("phpsessid", BaseInfo.getInstance().getSessionObj().getSessionid());
        params.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(Constants.FEEDBACK,
                BASE_URL + "?client_time=" + DevicesUtil.getCurrTime(), params, new HttpCallBack() {
                    // Only forwards the reply and the failure. callBack must be non-null.
                    @Override
                    public void onResponse(int flag, Object object) {
                        callBack.onResponse(flag, object);
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        callBack.onFailure(flag, msg);
                    }
                });
    }
}
