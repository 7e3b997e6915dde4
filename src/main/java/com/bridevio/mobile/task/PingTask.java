package com.bridevio.mobile.task;

import android.text.TextUtils;

import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.PingTools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Heartbeat: once started, pings the heart domain's host and port at once and then every minute
 * on a background thread, and reports each result to the server. start() may be called many times.
 */
public class PingTask {

    private static final long PERIOD_SECONDS = 60;

    private static PingTask instance;

    private ScheduledExecutorService executor;

    private PingTask() {
    }

    public static PingTask getInstance() {
        if (instance == null) {
            instance = new PingTask();
        }
        return instance;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "oc-ping-task");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A throwing run would cancel every later one, so each run catches its own errors.
                try {
                    ping();
                } catch (Throwable e) {
                    LogUtil.e("ping task error: " + e);
                }
            }
        }, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void ping() {
        // HttpService builds its URLs once at class load, so it is touched only once the domain
        // config is there.
        String heart = OcSDK.getInstance().getDomainHeart();
        if (TextUtils.isEmpty(heart)) {
            LogUtil.w("ping task: no heart domain yet");
            return;
        }
        // PingTools takes the URL's host and port.
        PingTools.PingResult result = PingTools.ping(heart);
        HttpService.heartbeat(result, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                LogUtil.d("heartbeat reported");
            }

            @Override
            public void onFailure(int flag, String message) {
                LogUtil.w("heartbeat failed: " + message);
            }
        });
    }
}
