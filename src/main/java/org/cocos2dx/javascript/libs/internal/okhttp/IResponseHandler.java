package org.cocos2dx.javascript.libs.internal.okhttp;

/**
 * Callbacks of an OkHttpRequestHelper request. The success callback is declared by each handler
 * class with its own body type (String, JSONObject or a Gson type).
 */
public interface IResponseHandler {

    void onFailure(int statusCode, String error_msg);

    void onProgress(long progress, long total);
}
