/*
 * Posts a device record to a server. It builds a flat string map of device identifiers and traits
 * plus the caller's type and channel, then sends it as JSON through the shared OkHttp helper. The
 * response, good or bad, is only logged, and nothing is returned to the caller.
 */
package org.cocos2dx.javascript.libs.data;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.libs.internal.OkHttpRequestHelper;
import org.cocos2dx.javascript.libs.internal.okhttp.RawResponseHandler;
import org.cocos2dx.javascript.libs.utils.ContextUtil;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.libs.utils.UDIDUtil;
import org.cocos2dx.javascript.libs.utils.Utils;

public class DataReport {
    private static final String Tag = "DataReport";

    public static void record(String launchUrl, String type, String channel, Context mContext) {

        // launchUrl is joined as is, so a base ending in "/" would give a double slash before
        // domain-web.
        String url = launchUrl + "/domain-web/device/record";
        // Every value is a String; HashMap accepts a null value if a helper returns one.
        Map<String, String> params = new HashMap<>();
        params.put("udid", UDIDUtil.getUdid(mContext));
        params.put("imei", ContextUtil.getIMEI(mContext));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("lang", Utils.getLanguage());
        params.put("resolution", ContextUtil.getResolutionAsString(mContext));
        params.put("version", Build.VERSION.RELEASE);
        params.put("os", "android");

        params.put("type", type);
        params.put("channel", channel);

        DxLog.d(Tag, url);
        // The udid and IMEI are fetched a second time here just for logging.
        DxLog.d("DataReport", UDIDUtil.getUdid(mContext));
        DxLog.d("DataReport", ContextUtil.getIMEI(mContext));
        // Both callbacks only log the status code and body, so a failed post is neither retried
        // nor reported upward.
        OkHttpRequestHelper.getInstance(mContext).postJson(url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                DxLog.d(Tag, "statusCode1:" + statusCode + "   " + responseString);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DxLog.d(Tag, "statusCode2:" + statusCode + "   " + error_msg);
            }
        });


    }
}
