/*
 * Requests are built on the caller's thread, and any error while building, such as a malformed
 * URL, fails at once with status 0 without touching the network. Otherwise send enqueues the call
 * on OkHttp's own threads, reads and closes the body, checks the status, parses with the shared
 * Gson if a bean class is given, and posts the result to the main handler. GET requests never take
 * a bean class, so their answers are always raw Strings. One lazily created instance holds the
 * single OkHttpClient and Gson used for every call.
 */
package com.bridevio.mobile.imp;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.HttpErrorBean;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.utils.HandlerUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP client. Every answer comes back on the main thread through the HttpCallBack
 * under the request's flag: the parsed bean when a bean class is given, else the raw body String.
 * A failure (no answer, a status outside 2xx, or a body that does not parse into the bean) goes to
 * onFailure and is also sent to the observers as EventMessage ON_HTTP_ERROR with an HttpErrorBean.
 * A null callback is allowed.
 */
public class XUtilsManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static XUtilsManager instance;

    private final OkHttpClient client;
    private final Gson gson;

    private XUtilsManager() {
        // Connect, read and write each give up after 10 seconds; a timeout arrives as an
        // IOException in onFailure and is reported with status 0.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
    }

    public static XUtilsManager getInstance() {
        if (instance == null) {
            instance = new XUtilsManager();
        }
        return instance;
    }

    /**
     * GET with the parameters appended to the query; the URL may already hold a query.
     */
    public void getHttp(final int flag, String url, Map<String, Object> params, final HttpCallBack callBack) {
        LogUtil.d("http get flag=" + flag + " url=" + url + " params=" + params);
        Request request;
        try {
            // parse returns null for a malformed URL or for a scheme other than http or https; the
            // exception thrown next is caught below and reported with status 0.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Keys and values are URL-encoded in map iteration order, and a null value
                    // becomes empty, so uid mapped to null gives uid= in the query.
                    builder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
                }
            }
            request = new Request.Builder().url(builder.build()).get().build();
        } catch (Exception e) {
            fail(flag, 0, e.toString(), callBack);
            return;
        }
        // Passes a null bean class, so GET answers are always delivered as the raw body String.
        send(flag, request, null, callBack);
    }

    public void postHttp(int flag, String url, Map<String, Object> params, HttpCallBack callBack) {
        postHttp(flag, url, params, null, callBack);
    }

    /**
     * POST of the parameters as a form body.
     */
    public void postHttp(final int flag, String url, Map<String, Object> params, final Class<?> beanClass, final HttpCallBack callBack) {
        LogUtil.d("http post flag=" + flag + " url=" + url + " params=" + params);
        Request request;
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    body.add(entry.getKey(), valueOf(entry.getValue()));
                }
            }
            // url(String) throws IllegalArgumentException for an unusable URL, and the catch turns
            // that into a failure.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (Exception e) {
            fail(flag, 0, e.toString(), callBack);
            return;
        }
        send(flag, request, beanClass, callBack);
    }

    private static String valueOf(Object value) {
        // null becomes the empty string, and anything else becomes its String.valueOf, so the
        // number 12 becomes the text 12.
        return value == null ? "" : String.valueOf(value);
    }

    private void send(final int flag, Request request, final Class<?> beanClass, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A request that gets no answer at all, including timeouts and cancelled calls, is
                // reported with status 0.
                fail(flag, 0, e.toString(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int status = response.code();
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    // Reads the whole body into memory; a missing body is treated as empty text.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    fail(flag, status, e.toString(), callBack);
                    return;
                } finally {
                    // Closes the response on every path; the status code and message are still
                    // readable afterwards because they are not part of the body.
                    response.close();
                }
                LogUtil.d("http answer flag=" + flag + " status=" + status + " body=" + body);
                // Any status outside 200 to 299 fails even when a body came back; a 404 with the
                // reason Not Found gives the message HTTP 404 Not Found.
                if (!response.isSuccessful()) {
                    fail(flag, status, "HTTP " + status + " " + response.message(), callBack);
                    return;
                }
                final Object result;
                if (beanClass != null) {
                    Object bean;
                    try {
                        bean = gson.fromJson(body, beanClass);
                    } catch (Exception e) {
                        fail(flag, status, "parse error: " + e, callBack);
                        return;
                    }
                    // Gson returns null for an empty body, so an empty 200 answer fails here and
                    // never reaches onResponse.
                    if (bean == null) {
                        fail(flag, status, "empty answer", callBack);
                        return;
                    }
                    result = bean;
                } else {
                    result = body;
                }
                // OkHttp runs this callback on a background thread, so the result is posted to the
                // main handler, and callBack is checked for null there.
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResponse(flag, result);
                        }
                    }
                });
            }
        });
    }

    private void fail(final int flag, final int status, final String msg, final HttpCallBack callBack) {
        LogUtil.e("http failure flag=" + flag + " status=" + status + " msg=" + msg);
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Observers learn of the error before the request's own callback runs, and they
                // are notified even when callBack is null.
                ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_HTTP_ERROR,
                        new HttpErrorBean(flag, status, msg)));
                if (callBack != null) {
                    callBack.onFailure(flag, msg);
                }
            }
        });
    }
}
