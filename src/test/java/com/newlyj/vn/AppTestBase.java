package com.newlyj.vn;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.dialog.LoginSuccessTipDialog;
import com.dx.JsBridge;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the stand-in server before the application exists, and starts the game as its launcher would.
 * Statics outlive a test, so each test begins logged out and with the clock past every double-click window.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static long clockDays = 1;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetState() {
        StubServer.start();
        JsBridge.CALLS.clear();
        // The init result of an earlier test must not count as this one's.
        SDKWrapper.getInstance().setIsInCheck("");
        BaseInfo.getInstance().setOcToken(null);
        BaseInfo.getInstance().setSessionObj(null);
        ShadowSystemClock.advanceBy(Duration.ofHours(clockDays++ * 24));
    }

    /**
     * Stops the two-second timer of every login tip still open: its thread outlives the test and
     * would show the guest binding tip in a later one. A test may call it once it is done with the tip.
     */
    @After
    public void stopLoginTips() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginSuccessTipDialog) {
                ((LoginSuccessTipDialog) dialog).clearTimer();
            }
        }
    }

    /** The launcher start with every storage permission granted; returns once init has its answer. */
    protected AppActivity startApp() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GameSdkBridge.getGameSdkConfig("").contains("\"\"");
            }
        });
        idle(200);
        return activity;
    }

    /** The game's login call, then the guest button of LoginDialog with the privacy box ticked. */
    protected String loginAsGuest() {
        int from = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        idle(200);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.checkbox);
        if (!box.isChecked()) {
            box.performClick();
        }
        dialog.findViewById(R.id.anonymous_btn).performClick();
        return awaitJs("callLoginCallback", from);
    }

    /** Waits until JS received a call to the given function at or after index {@code from}; returns its JSON. */
    protected String awaitJs(final String function, final int from) {
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (JsBridge.CALLS) {
                    for (int i = from; i < JsBridge.CALLS.size(); i++) {
                        if (JsBridge.CALLS.get(i)[0].endsWith(function)) {
                            found[0] = JsBridge.CALLS.get(i)[1];
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /** Runs the main looper for a while, letting answers from the server arrive. */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Every visible text in a dialog, for assertions on what the user sees. */
    protected static String texts(Dialog dialog) {
        assertTrue(dialog != null);
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** The last shown dialog of this class; it must be showing. */
    protected static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                assertTrue(type.getSimpleName() + " closed", shown.get(i).isShowing());
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    protected static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
