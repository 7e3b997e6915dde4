/*
 * Drives AppActivity under Robolectric against the StubServer and checks what a launcher start
 * leads to: the storage permission flow, SDK init and the config string GameSdkBridge gives the
 * game, and the Adjust and Firebase events. The recorded lists (Adjust.TRACKED_EVENTS,
 * FirebaseAnalytics.LOGGED_EVENTS, the stub's requests) keep growing across tests. Each test
 * therefore takes their sizes before it acts and looks only past them.
 * openSettingsFromPermissionDialog must run before returnFromSettings, because the first only
 * peeks at the settings intent and the second takes it off the queue.
 */
package com.newlyj.vn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.permissions.Permissions;
import com.dx.JsBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The launcher start, the permission request, SDK init with its result for the
 * game's config, and the analytics events of the start.
 */
public class StartInitTest extends AppTestBase {
    /**
     * The config the game should read once init succeeds against the stub's default settings;
     * CONFIG_NONE is what it reads while init has not completed, whether the permission was
     * refused or the server was down.
     */
    private static final String CONFIG_OFFICIAL = "{\"isInCheck\":\"0\"}";
    private static final String CONFIG_NONE = "{\"isInCheck\":\"\"}";

    /**
     * A test may stop the server or change its settings, so after every test it is reset and
     * started again for the next one.
     */
    @After
    public void restoreServer() {
        StubServer.reset();
        StubServer.start();
    }

    @Test
    public void startInitsTheSdkAndSendsTheOpenEventsOnce() {
        // The sizes are taken before the start so the checks below count only this start's events
        // and requests. The key is cleared so that a non-null key afterwards proves this start
        // fetched it.
        int adjustFrom = Adjust.TRACKED_EVENTS.size();
        int firebaseFrom = FirebaseAnalytics.LOGGED_EVENTS.size();
        int keyRequests = StubServer.requests("/user/sdk_passport.php", "getprivkey").size();
        BaseInfo.getInstance().setPrivateKey(null);

        startApp();

        // 16 (official) reaches the game's config; the private key and kf.php were asked for.
        assertEquals(CONFIG_OFFICIAL, GameSdkBridge.getGameSdkConfig(""));
        assertNotNull(BaseInfo.getInstance().getPrivateKey());
        assertTrue(StubServer.requests("/user/sdk_passport.php", "getprivkey").size() > keyRequests);
        assertTrue(BaseInfo.getInstance().isShowFloatView());
        // The advertising id fetched at start goes with the SDK's requests.
        List<Map<String, String>> kf = StubServer.requests("/api/kf.php", null);
        // Only the newest kf.php request is checked, because requests from earlier tests sit in
        // the same list.
        assertFalse(kf.get(kf.size() - 1).get("adid").isEmpty());
        // Event 1 set Adjust up with this application and the manifest's token.
        assertSame(RuntimeEnvironment.getApplication(), Adjust.getConfig().getContext());
        assertEquals("adjusttoken1", Adjust.getConfig().getAppToken());
        // tongji's answer gives event 7 (first open) and event 9 (open), both with the server's data.
        waitForAdjust("evopen", adjustFrom, 1);
        AdjustEvent first = only("evactv", adjustFrom);
        String longId = first.getCallbackParameters().get("long_id");
        assertEquals(StubServer.activations().get(longId), first.getCallbackParameters().get("server_open_time"));
        assertEquals("TW", first.getCallbackParameters().get("area"));
        assertEquals("1001", first.getCallbackParameters().get("game_id"));
        // One Firebase open since the start; the second start below must leave this count at one.
        assertEquals(1, firebase("open", firebaseFrom));

        // The next start of the process keeps first_open: event 9 again, event 7 not.
        RuntimeEnvironment.getApplication().onCreate();
        waitForAdjust("evopen", adjustFrom, 2);
        only("evactv", adjustFrom);
        assertEquals(1, firebase("open", firebaseFrom));
    }

    @Test
    public void gameConfigTellsTheReviewServer() {
        // Set before the start so the config reply already carries it: isInCheck becomes "1" and
        // the float view is turned off.
        StubServer.settings().put("hidewindow", 1);
        startApp();

        assertEquals("{\"isInCheck\":\"1\"}", GameSdkBridge.getGameSdkConfig(""));
        assertFalse(BaseInfo.getInstance().isShowFloatView());
    }

    @Test
    public void refusedPermissionAsksAgainAndQuitEndsTheProcess() {
        // Counted after the refusal, so the check at the end proves the settings round trip and
        // Quit sent no kf.php request.
        Activity activity = startRefusingImages();
        int kfRequests = StubServer.requests("/api/kf.php", null).size();

        openSettingsFromPermissionDialog(activity);
        // Back from the settings page with the permission still refused: the dialog again.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        returnFromSettings(activity);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog instance is built on the return; the earlier one is not shown again.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertEquals("[Permission required][android.permission.READ_MEDIA_IMAGES][Settings][Quit]", texts(again));

        // The negative button is Quit: it closes the dialog, and ShadowProcess records the kill of
        // this process.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(again.isShowing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Init never ran.
        assertEquals(CONFIG_NONE, GameSdkBridge.getGameSdkConfig(""));
        assertEquals(kfRequests, StubServer.requests("/api/kf.php", null).size());
    }

    @Test
    public void permissionGrantedInSettingsInitsOnReturn() {
        Activity activity = startRefusingImages();
        openSettingsFromPermissionDialog(activity);

        // The grant is made before the return, so the permission check run on the return passes
        // and init starts. Init answers asynchronously, hence the poll on the config instead of a
        // plain assert.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        returnFromSettings(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CONFIG_OFFICIAL.equals(GameSdkBridge.getGameSdkConfig(""));
            }
        });
        // The permission dialog is closed and the process was not killed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void initFailsWithTheServerDownAndReportsTheHttpErrors() throws Exception {
        final int adjustFrom = Adjust.TRACKED_EVENTS.size();
        // With the server stopped, every request of the start fails to connect. The wait needs
        // requests_error events for both urlCodes past adjustFrom, and idle(200) lets the
        // remaining init work finish before the checks.
        StubServer.stop();
        launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return errors(adjustFrom).contains("3") && errors(adjustFrom).contains("6");
            }
        });
        idle(200);

        // 18: the game's config stays empty, no float view, no private key.
        assertEquals(CONFIG_NONE, GameSdkBridge.getGameSdkConfig(""));
        assertFalse(BaseInfo.getInstance().isShowFloatView());
        // Only this start's kf.php (3) and private key (6) requests: a late answer of an earlier test may also land.
        for (AdjustEvent event : since(adjustFrom)) {
            String urlCode = event.getCallbackParameters().get("urlCode");
            if ("requests_error".equals(event.getEventToken()) && ("3".equals(urlCode) || "6".equals(urlCode))) {
                assertEquals("0", event.getCallbackParameters().get("status"));
                assertTrue(event.getCallbackParameters().get("msg").contains("ConnectException"));
            }
        }
        // The game's login is refused with 4 (init failed), and no login dialog opens.
        int from = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        assertEquals(4, new JSONObject(awaitJs("callLoginCallback", from)).getInt("errCode"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    /** The launcher start, returning at once. */
    private void launch() {
        // Every STORAGE permission is granted first, so no permission dialog stops the start. The
        // controller and activity are kept in the fields this class inherits.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** The launcher start with READ_MEDIA_IMAGES refused by the user when the system asks. */
    private Activity startRefusingImages() {
        // Every STORAGE permission except READ_MEDIA_IMAGES is granted ahead, so the request that
        // follows is left with that one refused.
        for (String permission : STORAGE) {
            if (!permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(100);
        // The permission request lands in the fragment tagged FRAGMENT_TAG. The test calls its
        // result callback directly with request code 1024: images denied, audio and video granted,
        // as if the user had answered the system prompt.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(Permissions.FRAGMENT_TAG);
        assertNotNull("the system is asked for the permissions", fragment);
        fragment.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        idle(100);
        return activity;
    }

    /** The permission dialog's settings button (126) opens this app's settings page for result 1025. */
    private void openSettingsFromPermissionDialog(Activity activity) {
        // The Settings button is the positive one; clicking it must close the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[Permission required][android.permission.READ_MEDIA_IMAGES][Settings][Quit]", texts(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // peek leaves the intent queued, so returnFromSettings can still take it off.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:com.newlyj.vn", started.intent.getDataString());
        assertEquals(Permissions.SETTINGS_REQUEST_CODE, started.requestCode);
    }

    /** The user comes back from the settings page (Back gives RESULT_CANCELED). */
    private void returnFromSettings(Activity activity) {
        // Taking the queued intent requires openSettingsFromPermissionDialog to have run first.
        // receiveResult hands the activity RESULT_CANCELED with no data, and idle lets the
        // permission recheck that follows run.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(100);
    }

    /**
     * Copies the events from index from to the end while holding the list's lock, so SDK threads
     * adding events cannot disturb the caller's loop. A from larger than the size throws
     * IndexOutOfBoundsException.
     */
    private static List<AdjustEvent> since(int from) {
        synchronized (Adjust.TRACKED_EVENTS) {
            return new ArrayList<>(Adjust.TRACKED_EVENTS.subList(from, Adjust.TRACKED_EVENTS.size()));
        }
    }

    /** The urlCodes of the requests_error events since {@code from}. */
    private static List<String> errors(int from) {
        // Takes a fresh copy on each call, so a waitFor poll sees errors that arrive later; an
        // error event without urlCode adds null.
        List<String> codes = new ArrayList<>();
        for (AdjustEvent event : since(from)) {
            if ("requests_error".equals(event.getEventToken())) {
                codes.add(event.getCallbackParameters().get("urlCode"));
            }
        }
        return codes;
    }

    /**
     * Counts the matching tokens in a new copy at each poll and returns true once the count is
     * reached, so surplus events do not fail it. For example, count 2 with three evopen events
     * passes.
     */
    private static void waitForAdjust(final String token, final int from, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (AdjustEvent event : since(from)) {
                    n += token.equals(event.getEventToken()) ? 1 : 0;
                }
                return n >= count;
            }
        });
    }

    /** The one event with this token since {@code from}; fails when there are more or none. */
    private static AdjustEvent only(String token, int from) {
        // Two events with the token fail the assertTrue on the second one ("only one evactv");
        // none fails the assertNotNull, whose message is the token.
        AdjustEvent found = null;
        for (AdjustEvent event : since(from)) {
            if (token.equals(event.getEventToken())) {
                assertTrue("only one " + token, found == null);
                found = event;
            }
        }
        assertNotNull(token, found);
        return found;
    }

    /**
     * Counts the entries from index from whose event name (first) equals name. It reads the list
     * in place under its lock rather than copying it.
     */
    private static int firebase(String name, int from) {
        int n = 0;
        synchronized (FirebaseAnalytics.LOGGED_EVENTS) {
            for (int i = from; i < FirebaseAnalytics.LOGGED_EVENTS.size(); i++) {
                n += name.equals(FirebaseAnalytics.LOGGED_EVENTS.get(i).first) ? 1 : 0;
            }
        }
        return n;
    }
}
