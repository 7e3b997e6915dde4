/*
 * Builds the shared pieces of the SDK's server requests: endpoint URLs fixed from OcSDK's domains,
 * a map of device and app fields, a time-based MD5 signature map, and RSA encryption with the
 * private key held by BaseInfo. It also turns the auth JSON reply into an OCToken, and falls back
 * to an empty token on empty or malformed input. The static URLs read OcSDK's domains once, during
 * class initialization, so those domains must be set before BaseService is first used.
 */
package com.bridevio.mobile.control;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.BindInfo;
import com.bridevio.mobile.bean.GameSetting;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.Base64Util;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.MD5Util;
import com.bridevio.mobile.utils.NetworkUtil;
import com.bridevio.mobile.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {
    /**
     * Template for the signing secret; getSignBaseMap fills its single %s with the app ID and then
     * appends the timestamp.
     */
    public final static String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

    /**
     * Each URL is concatenated once when the class loads, so a later change to OcSDK's domains
     * never reaches it, and a null domain becomes the text "null" at the front.
     */
    public final static String BASE_URL = OcSDK.getInstance().getDomain() + "/user/sdk_passport.php";

    public final static String BASE_PAY_URL = OcSDK.getInstance().getDomain() + "/pay/sdk/index.php";  //支付

    public final static String BASE_FLOAT_STATE_URL = OcSDK.getInstance().getDomain() + "/api/get_hidewindow.php";

    public final static String BASE_DATAUP_URL = OcSDK.getInstance().getDomainMsdk() + "/getUserInfo.php";

    public final static String BASE_PLATFORMSTATE = OcSDK.getInstance().getDomain() + "/user/state.php";

    public final static String GETORDER_URL = OcSDK.getInstance().getDomain() + "/pay/sdk/getOrderID.php";

    public final static String KF_ADDRESS_URL = OcSDK.getInstance().getDomain() + "/api/kf.php";

    public final static String GOOGLE_RESULT = OcSDK.getInstance().getDomain() + "/pay/sdk/google_callback.php";

    public final static String MYCARD_RESULT = OcSDK.getInstance().getDomain() + "/pay/sdk/mycard_callback.php";

    public final static String AUTH = OcSDK.getInstance().getDomain() + "/user/getToken/index.php";

    public final static String ACTIVATE = OcSDK.getInstance().getDomainMsdk() + "/tongji.php";

    public final static String HEART_BEAT = OcSDK.getInstance().getDomainHeart() + "/network";

    public final static String SET_ADJUST_ID = OcSDK.getInstance().getDomainMsdk() + "/set_adjust_id.php";

    public final static String EVENT = OcSDK.getInstance().getDomainMsdk() + "/event.php";

    /**
     * RSA-encrypts BaseInfo's UDID under BaseInfo's private key and Base64-encodes the result.
     * Unlike encrypt, this lets every failure propagate: IllegalArgumentException for a null key
     * or an empty UDID, and cipher exceptions as thrown.
     */
    protected static String encryptUDID() throws Exception {
        if (BaseInfo.getInstance().getPrivateKey() == null) {
            throw new IllegalArgumentException("私钥不能为空");
        }
        if (TextUtils.isEmpty(BaseInfo.getInstance().getUdId())) {
            throw new IllegalArgumentException("UDID不能为空");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, BaseInfo.getInstance().getPrivateKey());
        // getBytes uses the platform default charset, and with PKCS#1 padding the input must fit
        // in the key size minus 11 bytes, or doFinal throws.
        byte[] encBytes = cipher.doFinal(BaseInfo.getInstance().getUdId().getBytes());
        return Base64Util.encode(encBytes);
    }

    /**
     * RSA加密
     */
    public static String encrypt(String content) {
        // Same RSA and Base64 steps as encryptUDID, but every exception, including the two
        // argument checks, is caught and printed. For example, a null key or null content both
        // return "" rather than throwing.
        String rst = "";
        try {
            if (BaseInfo.getInstance().getPrivateKey() == null) {
                throw new IllegalArgumentException("私钥不能为空");
            }
            if (TextUtils.isEmpty(content)) {
                throw new IllegalArgumentException("encrypt字符串不能为空");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, BaseInfo.getInstance().getPrivateKey());
            byte[] encBytes = cipher.doFinal(content.getBytes());
            rst = Base64Util.encode(encBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 通用的参数都放在这个里面
     */
    public static Map<String, Object> getBaseMap() {
        // A new HashMap on each call, so callers can add request-specific keys freely. Every value
        // is read at call time, so battery, free memory, network and client_time describe the
        // moment the request is built.
        Map<String, Object> m = new HashMap<>();
        m.put("android_id", DevicesUtil.getAndroidId());
        m.put("long_id", DevicesUtil.getUniqueID());
        m.put("adjust_id", BaseInfo.getInstance().getAdjustId());
        m.put("device_model", Build.MODEL);
        m.put("device_brand", Build.MANUFACTURER);
        m.put("device_name", DevicesUtil.getDeviceName());
        m.put("system_version", Build.VERSION.RELEASE);
        m.put("memory", DevicesUtil.getTotalMemory());
        m.put("os", "android");
        m.put("cpu_count", DevicesUtil.getNumCpuCores());
        m.put("remain_memory", DevicesUtil.getAvailMemory());
        m.put("cpu_name", Build.CPU_ABI);
        m.put("processor_model", DevicesUtil.getCpuName());
        m.put("cpu_max_frequency", DevicesUtil.getMaxCpuFreq());
        m.put("disk_size", DevicesUtil.getTotalInternalMemorySize());
        m.put("remain_disk_size", DevicesUtil.getAvailableInternalMemorySize());
        m.put("resolution", ScreenUtils.getScreenResolution());
        m.put("platform", BaseInfo.getInstance().getChannelId());
        m.put("lang", DevicesUtil.getLocalLanguage());
        m.put("network", NetworkUtil.getNetworkType());
        // Emulator detection is sent as the integer 1 or 0.
        m.put("virtual", DevicesUtil.isSimulator() ? 1 : 0);
        m.put("light_sensor", DevicesUtil.hasLightSensorManager());
        m.put("battery", DevicesUtil.getBattery());
        m.put("client_time", DevicesUtil.getCurrTime());
        m.put("country_code", DevicesUtil.getCountryCode());
        m.put("adid", DevicesUtil.getGoogleADId());
        m.put("username", BaseInfo.getInstance().getLocalUserName());
        m.put("bundle_id", AppUtils.getApkPkgName());
        m.put("sdk_version", "3.5.0");
        m.put("game_id", OcSDK.getInstance().getAppID());
        m.put("pkg_version", AppUtils.getVersionName());
        m.put("local_dns", DevicesUtil.getLocalDNS());
        m.put("game_version", OcSDK.getInstance().getGameVersion());
        return m;
    }

    protected static Map<String, Object> getSignBaseMap() {
        // sign is derived from the very time and appid put beside it, so all three fields come
        // from one clock reading.
        Map<String, Object> m = new HashMap<String, Object>();
        // Unix time in whole seconds; the same value feeds both sign and time.
        long timestamp = System.currentTimeMillis() / 1000;
        String appID = BaseInfo.getInstance().getAppId();
        // Hashes the formatted KEY followed by the decimal timestamp: for appID "7" and time
        // 12345, the input is String.format(KEY, "7") + "12345". A null appID formats as "null".
        m.put("sign", MD5Util.getMD5String(String.format(KEY, appID) + timestamp));
        m.put("time", timestamp);
        m.put("appid", appID);
        return m;
    }

    public static OCToken parseAuthResult(String authResult) {
        // Null or empty input yields a default OCToken from the no-argument constructor, the same
        // result as a JSON parse failure.
        if (authResult == null || TextUtils.isEmpty(authResult)) {
            return new OCToken();
        }
        try {
            JSONObject jsonObject = new JSONObject(authResult);

            // ret is required; if it is missing or not an integer, a JSONException follows and an
            // empty token is returned. Any value other than 1, e.g. 0 or -1, is treated as a
            // failed login.
            int state = jsonObject.getInt("ret");
            if (state != 1) { // 登录失败
                // A failure reply must include msg; without it getString throws and the caller
                // gets an empty token instead of one that carries the message.
                String msg = jsonObject.getString("msg");
                LogUtil.d("auth failed. the state is " + state);
                return new OCToken(msg);
            } else { // 登录成功
                Log.i("OCTD_99", "authResult received");
                // Both data and game_setting are required objects, and game_setting sits at the
                // top level beside data, not inside it.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                JSONObject jsonSetting = jsonObject.getJSONObject("game_setting");

                // bind_login_list must be an array but may be empty, which gives an empty list;
                // each entry needs all three string fields, or the whole parse falls back to an
                // empty token.
                JSONArray jsonArray = jsonData.getJSONArray("bind_login_list");
                ArrayList<BindInfo> bindLogins = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    BindInfo bindInfo = new BindInfo();
                    bindInfo.setSign_in_method(jsonArray.getJSONObject(i).getString("sign_in_method"));
                    bindInfo.setThird_username(jsonArray.getJSONObject(i).getString("third_username"));
                    bindInfo.setOpenid(jsonArray.getJSONObject(i).getString("openid"));
                    bindLogins.add(bindInfo);
                }

                // A single missing or mistyped game_setting key turns an otherwise successful
                // login into an empty token.
                GameSetting configSetting = new GameSetting();
                configSetting.setAssess_content(jsonSetting.getString("assess_content"));
                configSetting.setAssess_url(jsonSetting.getString("assess_url"));
                configSetting.setCan_push(jsonSetting.getInt("can_push"));
                configSetting.setIcon_url(jsonSetting.getString("icon_url"));
                configSetting.setShare_content(jsonSetting.getString("share_content"));
                configSetting.setShare_url(jsonSetting.getString("share_url"));
                configSetting.setShow_account_center(jsonSetting.getInt("show_account_center"));
                configSetting.setShow_cancel_account(jsonSetting.getInt("show_cancel_account"));
                configSetting.setShow_customer_center(jsonSetting.getInt("show_customer_center"));
                configSetting.setShow_gift_center(jsonSetting.getInt("show_gift_center"));
                configSetting.setShow_news_center(jsonSetting.getInt("show_news_center"));
                configSetting.setShow_stored_center(jsonSetting.getInt("show_stored_center"));
                configSetting.setShow_switch_account(jsonSetting.getInt("show_switch_account"));


                // Arguments are positional and must match the order of OCToken's constructor;
                // isReg, isCallback and regGameId are read as ints, and the other data fields as
                // strings.
                return new OCToken(jsonData.getString("userID"),
                        jsonData.getString("sdkUserID"),
                        jsonData.getString("username"),
                        jsonData.getString("sdkUserName"),
                        jsonData.getString("token"),
                        jsonData.getString("extension"),
                        jsonData.getString("channelID"),
                        jsonData.getInt("isReg"),
                        jsonData.getString("regTime"),
                        jsonData.getString("loginTime"),
                        jsonData.getInt("isCallback"),
                        jsonData.getString("game_sign"),
                        jsonData.getString("area"),
                        jsonData.getInt("regGameId"),
                        bindLogins,
                        configSetting);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; the trace is printed and the caller gets the same
            // empty token as for null input.
            e.printStackTrace();
            return new OCToken();
        }
    }

}
