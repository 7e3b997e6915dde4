/*
 * Singleton that holds one OkHttpClient, a Handler on the main looper and one Gson. postJson
 * enqueues the call. OkHttp runs its callback on a background thread, which reads the whole body
 * and closes the response there. postSuccess or postFailure then hands the result to the main
 * thread. postSuccess chooses the onSuccess signature from the handler's class and parses the body
 * only for the JSON and Gson handlers.
 */
package org.cocos2dx.javascript.libs.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.cocos2dx.javascript.libs.internal.okhttp.GsonResponseHandler;
import org.cocos2dx.javascript.libs.internal.okhttp.IResponseHandler;
import org.cocos2dx.javascript.libs.internal.okhttp.JsonResponseHandler;
import org.cocos2dx.javascript.libs.internal.okhttp.RawResponseHandler;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.json.JSONObject;

/**
 * Asynchronous HTTP over OkHttp. Every handler callback is posted on the main looper: a 2xx
 * answer goes to the handler's onSuccess with the body as its type wants it, any other status to
 * onFailure(status, body), and an unreachable server to onFailure(0, message).
 */
public class OkHttpRequestHelper {
    private static final String Tag = "OkHttpRequestHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpRequestHelper mInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpRequestHelper() {
    }

    /**
     * The context argument is not used; every caller shares the one instance.
     */
    public static OkHttpRequestHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpRequestHelper();
        }
        return mInstance;
    }

    /**
     * Posts params as one JSON object, e.g. {"udid":"...","os":"android"}.
     */
    public void postJson(String url, Map<String, String> params, final IResponseHandler handler) {
        // Each map value becomes a JSON string, so a number such as 1 is sent as "1".
        String body = new JSONObject(params).toString();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body))
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DxLog.e(Tag, "onFailure " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                postFailure(handler, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String respBody;
                try {
                    ResponseBody responseBody = response.body();
                    // A response with no body is treated as the empty string.
                    respBody = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    // A failed body read reports the real HTTP status, not 0, which separates it
                    // from a network failure.
                    postFailure(handler, code, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    // Closing in finally releases the connection on both paths. code was read
                    // earlier and isSuccessful needs only the status, so both still work after
                    // close.
                    response.close();
                }
                // isSuccessful covers 200 through 299. A 204 with no body reaches a Raw handler as
                // "", but a Json handler fails to parse "" and gets onFailure(204, ...).
                if (response.isSuccessful()) {
                    postSuccess(handler, code, respBody);
                } else {
                    postFailure(handler, code, respBody);
                }
            }
        });
    }

    private void postFailure(final IResponseHandler handler, final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(code, msg);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void postSuccess(final IResponseHandler handler, final int code, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Raw handlers get the text unchanged. Only Json and Gson handlers parse, and a
                // parse failure turns the success into onFailure.
                if (handler instanceof RawResponseHandler) {
                    ((RawResponseHandler) handler).onSuccess(code, body);
                } else if (handler instanceof JsonResponseHandler) {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (Exception e) {
                        // The failure carries the successful HTTP code, for example 200, so a
                        // caller can tell a bad body from a bad status.
                        handler.onFailure(code, "fail parse jsonobject, body=" + body);
                        return;
                    }
                    ((JsonResponseHandler) handler).onSuccess(code, json);
                } else if (handler instanceof GsonResponseHandler) {
                    Object response;
                    try {
                        // Gson returns null for an empty body, so a Gson handler can get onSuccess
                        // with a null object.
                        response = mGson.fromJson(body, ((GsonResponseHandler) handler).getType());
                    } catch (Exception e) {
                        handler.onFailure(code, "fail parse gson, body=" + body);
                        return;
                    }
                    ((GsonResponseHandler) handler).onSuccess(code, response);
                } else {
                    // A handler of any other class is only logged and gets no callback at all.
                    DxLog.e(Tag, "unknown handler " + handler);
                }
            }
        });
    }
}
