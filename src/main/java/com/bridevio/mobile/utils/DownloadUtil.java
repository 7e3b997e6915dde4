/*
 * Fetches a URL with one shared OkHttpClient and streams the body into the cache directory. The
 * request is built first, so a malformed URL fails at once without touching the network. After
 * that, OkHttp's background callbacks do the work. Every outcome goes through post, which hands
 * the code and payload to the ApiCallBack on the main looper.
 */
package com.bridevio.mobile.utils;

import android.net.Uri;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.callback.ApiCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads an image into the app's cache dir on OkHttp's thread and reports on the main thread:
 * SUCCESS (111) with the file's absolute path, or FAIL (112) with the error message.
 */
public class DownloadUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public static void downloadImagesByUrl(final String url, final ApiCallBack<String> callBack) {
        final Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse or whose scheme is
            // not http or https, and that is reported here as FAIL.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            post(callBack, Constants.StatusCode.FAIL, e.getMessage());
            return;
        }
        // The hash keeps different URLs with the same file name apart.
        final File file = new File(OcSDK.getInstance().getApplication().getCacheDir(),
                Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread rather than
        // the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("download fail " + url + " : " + e.getMessage());
                post(callBack, Constants.StatusCode.FAIL, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A status outside 2xx, such as 404, becomes an IOException, so it takes
                        // the same FAIL path with the message "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        // Closing in finally flushes the buffer and frees the file handle even
                        // when the copy throws.
                        sink.close();
                    }
                    LogUtil.d("download done " + file.getAbsolutePath());
                    post(callBack, Constants.StatusCode.SUCCESS, file.getAbsolutePath());
                } catch (IOException e) {
                    LogUtil.e("download fail " + url + " : " + e.getMessage());
                    post(callBack, Constants.StatusCode.FAIL, e.getMessage());
                } finally {
                    // The response is closed on every path, which releases its connection back to
                    // the client.
                    response.close();
                }
            }
        });
    }

    private static void post(final ApiCallBack<String> callBack, final int code, final String data) {
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callBack.onFinished(code, data);
            }
        });
    }
}
