/*
 * Drives logout, account deletion and exit through GameSdkBridge calls, dialog buttons and back
 * key events. It checks three kinds of result: JS callbacks recorded in JsBridge.CALLS, sessions,
 * users and requests on StubServer, and client state in LoginControl, FloatView and toasts. Each
 * test notes the size of JsBridge.CALLS before it acts and reads only later entries through calls,
 * so callbacks left over from login are not counted. Delete outcomes are also collected from
 * UiMessageUtils into MESSAGES through RECORDER. The server is reset after every test.
 */
package com.newlyj.vn;

import android.os.Looper;
import android.view.KeyEvent;

import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.dialog.DeleteDialog;
import com.bridevio.mobile.dialog.ExitDialog;
import com.bridevio.mobile.dialog.FloatMenuDialog;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.dialog.LoginSuccessTipDialog;
import com.bridevio.mobile.floatView.FloatView;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.dx.JsBridge;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.newlyj.vn.GameCallsTest.clickText;

/** Logout, account deletion and exit. */
public class LogoutDeleteExitTest extends AppTestBase {
    /**
     * Static and shared by every test, so each test that uses it clears it after logging in; the
     * synchronized wrapper keeps adds and reads consistent across threads.
     */
    private static final List<Integer> MESSAGES = Collections.synchronizedList(new ArrayList<Integer>());
    private static final UiMessageUtils.UiMessageCallback RECORDER = new UiMessageUtils.UiMessageCallback() {
        @Override
        public void handleMessage(UiMessageUtils.UiMessage message) {
            // Only the message id is kept; the tests check ids against OcCode constants.
            MESSAGES.add(message.getId());
        }
    };

    @After
    public void restoreServer() {
        // Drops the sessions and users a test created so none carries into the next test.
        StubServer.reset();
    }

    /** The game's logout is confirmed at once and again by the server; the next login asks again. */
    @Test
    public void gameLogoutCallsBackTwiceAndTheNextLoginAsks() throws Exception {
        startApp();
        String uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        assertTrue(FloatView.getInstance().isShowing());
        assertTrue(StubServer.sessions().containsValue(uid));

        // Only callbacks at or after this index count as this logout's.
        final int from = JsBridge.CALLS.size();
        assertEquals("start logout by android", GameSdkBridge.logout("{}"));
        // The first callback is already there when logout returns; the second comes later, after
        // the server has answered.
        List<String> logouts = calls("callLogoutCallback", from);
        assertEquals(1, logouts.size());
        assertEquals(0, new JSONObject(logouts.get(0)).getInt("errCode"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls("callLogoutCallback", from).size() == 2;
            }
        });
        assertEquals(0, new JSONObject(calls("callLogoutCallback", from).get(1)).getInt("errCode"));
        // The server no longer holds a session for this user.
        assertFalse(StubServer.sessions().containsValue(uid));
        assertFalse(FloatView.getInstance().isShowing());
        assertFalse(LoginControl.getInstance().isLogin());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        int logins = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        idle(300);
        // Login now waits at the login dialog instead of calling back at once.
        latest(LoginDialog.class);
        // No login callback, because the user has not chosen yet.
        assertTrue(calls("callLoginCallback", logins).isEmpty());

        GameSdkBridge.logoutByFloat();
        String[] last = JsBridge.CALLS.get(JsBridge.CALLS.size() - 1);
        // The recorded name is the full path; calls matches it by its ending, so the short name is
        // enough there.
        assertEquals("window.GameSdkBridge.callLogoutCallback", last[0]);
        assertEquals("{\"errCode\":0,\"msg\":\"浮窗注销\"}", last[1]);
    }

    /** The logout button of the login tip and switching account in the user centre log out alike. */
    @Test
    public void tipLogoutAndSwitchAccountLogOut() throws Exception {
        startApp();
        String uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        LoginSuccessTipDialog tip = latest(LoginSuccessTipDialog.class);
        int from = JsBridge.CALLS.size();
        // The tip's logout button closes the tip at once; the logout itself completes afterwards.
        tip.findViewById(R.id.oc_btn_logout).performClick();
        assertFalse(tip.isShowing());
        // Lets 300 ms of main-thread time pass so work posted by the dismissal runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitLoggedOut(uid, from);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        assertTrue(FloatView.getInstance().isShowing());
        from = JsBridge.CALLS.size();
        FloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows).performClick();
        idle(100);
        FloatMenuDialog menu = latest(FloatMenuDialog.class);
        // Opens the account switch entry by its label text, which logs out the same way as the tip
        // button.
        clickText(menu, activity.getString(R.string.oc_member_swap));
        assertFalse(menu.isShowing());
        awaitLoggedOut(uid, from);
    }

    /** Declining changes nothing; confirming deletes the user, renews the key and ends logged out. */
    @Test
    public void deleteAccountDeclinedThenConfirmed() throws Exception {
        startApp();
        // Registered before login so delete results reach MESSAGES; it is cleared afterwards to
        // drop any message from login.
        UiMessageUtils.getInstance().addListener(RECORDER);
        final String uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        stopLoginTips();
        MESSAGES.clear();

        int declined = JsBridge.CALLS.size();
        GameSdkBridge.deleteAccount("{}");
        idle(100);
        // Nothing is reported to the game before the user answers the dialog.
        assertTrue(calls("callDeleteAccountCallback", declined).isEmpty());
        DeleteDialog dialog = latest(DeleteDialog.class);
        // Declining: the assertions below show it sends DELETE_CANCEL and leaves the user, session
        // and float view in place.
        dialog.findViewById(R.id.oc_thank).performClick();
        idle(200);
        assertFalse(dialog.isShowing());
        assertTrue(MESSAGES.contains(OcCode.DELETE_CANCEL) && !MESSAGES.contains(OcCode.DELETE_FAIL) && !MESSAGES.contains(OcCode.DELETE_SUCCESS));
        // errCode 2 is the callback for a declined deletion.
        assertEquals(2, new JSONObject(awaitJs("callDeleteAccountCallback", declined)).getInt("errCode"));
        assertNotNull(StubServer.user(uid));
        assertTrue(LoginControl.getInstance().isLogin());
        assertTrue(FloatView.getInstance().isShowing());

        // Key requests seen so far; the last one's salt is compared after deletion.
        List<Map<String, String>> keys = StubServer.requests("/user/sdk_passport.php", "getprivkey");
        final int keyCount = keys.size();
        String oldSalt = keys.get(keyCount - 1).get("salt");
        int from = JsBridge.CALLS.size();
        GameSdkBridge.deleteAccount("{}");
        idle(100);
        latest(DeleteDialog.class).findViewById(R.id.oc_good).performClick();
        // Deletion is done only when the user is gone and a new key request has reached the
        // server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.user(uid) == null
                        && StubServer.requests("/user/sdk_passport.php", "getprivkey").size() > keyCount;
            }
        });
        awaitJs("callLogoutCallback", from);
        assertEquals(0, new JSONObject(awaitJs("callDeleteAccountCallback", from)).getInt("errCode"));
        assertEquals(activity.getString(R.string.oc_delete_success), ShadowToast.getTextOfLatestToast());
        keys = StubServer.requests("/user/sdk_passport.php", "getprivkey");
        // The renewed key was requested with a different salt.
        assertNotEquals(oldSalt, keys.get(keys.size() - 1).get("salt"));
        assertTrue(MESSAGES.contains(OcCode.DELETE_SUCCESS));
        assertFalse(LoginControl.getInstance().isLogin());
        assertFalse(FloatView.getInstance().isShowing());

        // The same guest signs up again as a new user.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        String again = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        // A new userID shows the deleted account was not restored.
        assertNotEquals(uid, again);
    }

    /** A refusal by the server shows its message. */
    @Test
    public void deleteAccountRefusedByTheServerShowsItsMessage() throws Exception {
        startApp();
        UiMessageUtils.getInstance().addListener(RECORDER);
        loginAsGuest();
        MESSAGES.clear();
        // With sessions forgotten, the delete request is refused.
        StubServer.reset(); // the server forgets every session
        int from = JsBridge.CALLS.size();
        GameSdkBridge.deleteAccount("{}");
        idle(100);
        latest(DeleteDialog.class).findViewById(R.id.oc_good).performClick();
        // The toast shows the server's refusal message.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Your login has expired, please log in again".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        idle(100);
        assertTrue(MESSAGES.contains(OcCode.DELETE_FAIL));
        assertFalse(MESSAGES.contains(OcCode.DELETE_SUCCESS));
        // errCode 1 is the callback for a deletion the server refused.
        assertEquals(1, new JSONObject(awaitJs("callDeleteAccountCallback", from)).getInt("errCode"));
    }

    /** The back key asks before exiting; cancelling keeps the game, confirming finishes it. */
    @Test
    public void backKeyAsksBeforeExiting() {
        startApp();
        loginAsGuest();
        pressBack();
        ExitDialog dialog = latest(ExitDialog.class);
        // Cancelling keeps the activity running and the user logged in.
        dialog.findViewById(R.id.oc_exit_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(FloatView.getInstance().isShowing());

        pressBack();
        dialog = latest(ExitDialog.class);
        // Confirming finishes the activity, logs out and hides the float view.
        dialog.findViewById(R.id.oc_exit_sure).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(LoginControl.getInstance().isLogin());
        assertFalse(FloatView.getInstance().isShowing());
    }

    /** The back key as the system delivers it: down, then up. */
    private void pressBack() {
        // Both halves are sent because the back key may act on either one; one alone would not
        // match what the system delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /**
     * The first logout callback after from must carry errCode 0, and the server, float view and
     * login state must all show the user logged out.
     */
    private void awaitLoggedOut(final String uid, final int from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !calls("callLogoutCallback", from).isEmpty();
            }
        });
        assertEquals(0, new JSONObject(calls("callLogoutCallback", from).get(0)).getInt("errCode"));
        assertFalse(StubServer.sessions().containsValue(uid));
        assertFalse(FloatView.getInstance().isShowing());
        assertFalse(LoginControl.getInstance().isLogin());
    }

    /** The JSON of every JS call to this function from index {@code from} on. */
    private static List<String> calls(String function, int from) {
        List<String> out = new ArrayList<>();
        // Holds the list's lock for the whole loop, so size and get see the same contents while
        // other threads may be adding calls.
        synchronized (JsBridge.CALLS) {
            for (int i = from; i < JsBridge.CALLS.size(); i++) {
                if (JsBridge.CALLS.get(i)[0].endsWith(function)) {
                    // Index 0 holds the function name and index 1 its JSON argument.
                    out.add(JsBridge.CALLS.get(i)[1]);
                }
            }
        }
        return out;
    }
}
