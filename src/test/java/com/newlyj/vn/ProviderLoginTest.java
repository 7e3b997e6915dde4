/*
 * Robolectric tests of sign-in through the game's login call for the guest, Google, Facebook and
 * Apple methods. Each test ticks the privacy box on LoginDialog, clicks a button, and answers the
 * screen the SDK starts for a result with a prepared Intent. Callbacks are read from
 * JsBridge.CALLS, where an entry's first element ends with the function name and its second holds
 * the JSON. The size of CALLS taken before an action limits the search to newer calls. StubServer
 * holds the users, binds and sessions checked after each login, and @After resets it. A successful
 * login is resumed on the next login call without LoginDialog, so tests log out between logins and
 * check that a failure is not resumed.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.dialog.BindingEmailTipDialog;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.dialog.LoginSuccessTipDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Guest, Google, Facebook and Apple login, resuming the last method, and the login tips. */
public class ProviderLoginTest extends AppTestBase {

    @After
    public void restoreServer() {
        StubServer.reset();
    }

    /** The game's login call; returns the LoginDialog it shows, or null when the last method resumed. */
    private LoginDialog gameLogin() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the double-click guard
        // A copy of the dialogs already shown, so a LoginDialog left from an earlier call is not
        // taken as new; finding no new one means the last method resumed.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        GameSdkBridge.login("{}");
        idle(100);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginDialog && dialog.isShowing() && !before.contains(dialog)) {
                return (LoginDialog) dialog;
            }
        }
        return null;
    }

    /** The game's login call, then the given button of LoginDialog with the privacy box ticked. */
    private void loginWith(int buttonId) {
        LoginDialog dialog = gameLogin();
        assertNotNull("LoginDialog shown", dialog);
        CheckBox box = dialog.findViewById(R.id.checkbox);
        // performClick toggles the box, so it is clicked only when unticked; clicking a ticked box
        // would untick it.
        if (!box.isChecked()) {
            box.performClick();
        }
        dialog.findViewById(buttonId).performClick();
        idle(50);
    }

    /** What the host hands back to the sign-in screen that was started for a result. */
    private void answer(String action, int requestCode, int resultCode, Intent data) {
        // Takes the next activity started for a result, checks its action and request code, then
        // hands the result back to the activity with receiveResult.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("sign-in screen started", started);
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private static Intent googleAccount(String id) {
        // Every field comes from id, so the same id always produces the same Google account with
        // the same email, name and token.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_EMAIL, id + "@gmail.com")
                .putExtra(GoogleSignIn.EXTRA_NAME, "Name " + id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-" + id);
    }

    private static Intent facebookAccount(String id) {
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-" + id)
                .putExtra(LoginManager.EXTRA_USER_ID, id);
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    /** userID of a successful callLoginCallback (errCode 0). */
    private static String userId(String callback) throws Exception {
        JSONObject resp = json(callback);
        assertEquals(callback, 0, resp.getInt("errCode"));
        String id = resp.getJSONObject("data").getString("userID");
        // Also requires StubServer to know the user, so a userID the server never created fails
        // here.
        assertNotNull(StubServer.user(id));
        return id;
    }

    /** The game's logout; returns once the server's answer has ended the session (its second callback). */
    private void gameLogout() {
        int from = com.dx.JsBridge.CALLS.size();
        GameSdkBridge.logout("{}");
        // The first logout callback comes at once with errCode 0. The search for the second one
        // starts just after it, so the same entry is not counted twice.
        final int first = indexOf("callLogoutCallback", from);
        assertTrue(com.dx.JsBridge.CALLS.get(first)[1].contains("\"errCode\":0"));
        indexOf("callLogoutCallback", first + 1);
    }

    /** Index of the first JS call to the function at or after {@code from}, once it has come. */
    private static int indexOf(final String function, final int from) {
        // A one-element array lets the anonymous Callable report the index. The found[0] < 0 check
        // stops the loop at the first match, and the lock guards iteration while other calls are
        // added.
        final int[] found = {-1};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (com.dx.JsBridge.CALLS) {
                    for (int i = from; i < com.dx.JsBridge.CALLS.size() && found[0] < 0; i++) {
                        if (com.dx.JsBridge.CALLS.get(i)[0].endsWith(function)) {
                            found[0] = i;
                        }
                    }
                }
                return found[0] >= 0;
            }
        });
        return found[0];
    }

    private static boolean boundTo(String userID, String method, String openidPart) {
        for (Map<String, String> b : StubServer.user(userID).binds) {
            // Matches when the method is equal and the openid contains the given part; the openid
            // does not need to be equal.
            if (method.equals(b.get("sign_in_method")) && b.get("openid").contains(openidPart)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestLoginShowsTipsAndTheTipLogsOut() throws Exception {
        startApp();
        String userID = userId(loginAsGuest());
        // The success tip is the latest dialog, and it names the guest by the username StubServer
        // gave.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LoginSuccessTipDialog);
        String name = StubServer.user(userID).username;
        assertTrue(texts(tip), texts(tip).contains(
                activity.getString(R.string.oc_anonymous_login_success_tip, name)));
        // a guest with no other binding gets the binding tip once the success tip closes itself
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BindingEmailTipDialog;
            }
        });
        // By the time the binding tip shows, the success tip has closed itself.
        assertFalse(tip.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.oc_btn_cancel).performClick();

        // the same guest again: the same userID; the tip's logout button logs out
        int from = com.dx.JsBridge.CALLS.size();
        // Null means no LoginDialog appeared, so the guest login resumed, and it gives the same
        // userID.
        assertNull("the guest login resumes", gameLogin());
        assertEquals(userID, userId(awaitJs("callLoginCallback", from)));
        tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LoginSuccessTipDialog && tip.isShowing());
        from = com.dx.JsBridge.CALLS.size();
        tip.findViewById(R.id.oc_btn_logout).performClick();
        // Runs the main looper 300 ms ahead so work posted with a delay after the logout click
        // gets done before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(awaitJs("callLogoutCallback", from).contains("\"errCode\":0"));
        assertFalse(tip.isShowing());
        // The logout also ends the session on StubServer, and the next login call shows
        // LoginDialog again.
        assertFalse(StubServer.sessions().containsValue(userID));
        assertNotNull("the next login asks again", gameLogin());
    }

    @Test
    public void googleLoginGivesTheSameUserAndCancelFails() throws Exception {
        startApp();
        // nanoTime gives a new account on each run, so the first login creates a user and the
        // second must find the same one.
        String account = "g" + System.nanoTime();
        int from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.google_btn);
        answer(GoogleSignInClient.ACTION_SIGN_IN, 9001, Activity.RESULT_OK, googleAccount(account));
        String userID = userId(awaitJs("callLoginCallback", from));
        assertTrue(boundTo(userID, "google", account));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.oc_login_success_tip, StubServer.user(userID).username)));
        gameLogout();

        from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.google_btn);
        answer(GoogleSignInClient.ACTION_SIGN_IN, 9001, Activity.RESULT_OK, googleAccount(account));
        assertEquals(userID, userId(awaitJs("callLoginCallback", from)));
        gameLogout();

        from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.google_btn);
        answer(GoogleSignInClient.ACTION_SIGN_IN, 9001, Activity.RESULT_CANCELED, new Intent());
        // A cancelled Google result ends the login with errCode 1.
        assertEquals(1, json(awaitJs("callLoginCallback", from)).getInt("errCode"));
        assertNotNull("a failed login is not resumed", gameLogin());
    }

    @Test
    public void facebookLoginGivesTheSameUserAndCancelFails() throws Exception {
        startApp();
        String account = "fb" + System.nanoTime();
        int from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.facebook_btn);
        // The Facebook screen is matched by LoginManager's action and request code; the rest
        // mirrors the Google test.
        answer(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, Activity.RESULT_OK, facebookAccount(account));
        String userID = userId(awaitJs("callLoginCallback", from));
        assertTrue(boundTo(userID, "facebook", account));
        gameLogout();

        from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.facebook_btn);
        answer(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, Activity.RESULT_OK, facebookAccount(account));
        assertEquals(userID, userId(awaitJs("callLoginCallback", from)));
        gameLogout();

        from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.facebook_btn);
        answer(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, json(awaitJs("callLoginCallback", from)).getInt("errCode"));
    }

    /** The Apple page shown in its WebView, submitted by the user: the WebView loads the page's final URL. */
    private String appleLogin(String openid) throws Exception {
        int from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.apple_btn);
        // The Apple sign-in page is the latest dialog, and its WebView first loads /apple/login.
        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertEquals(StubServer.BASE + "/apple/login", Shadows.shadowOf(webView).getLastLoadedUrl());
        String finalUrl = StubServer.BASE + "/apple/callback?openid=" + openid + "&email=" + openid
                + "%40privaterelay.example.com&username=Apple+" + openid;
        // The callback URL is requested directly and must answer 200. username=Apple+<openid>
        // decodes to "Apple <openid>", which the test later reads from StubServer.appleSignIns.
        HttpURLConnection connection = (HttpURLConnection) new URL(finalUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
        }
        // After the page-load callbacks, the WebView loads the final URL. The page dialog then
        // closes and the login callback follows.
        Shadows.shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(finalUrl);
        idle(50);
        assertFalse(page.isShowing());
        return userId(awaitJs("callLoginCallback", from));
    }

    @Test
    public void appleLoginThroughItsPageGivesTheSameUser() throws Exception {
        startApp();
        String openid = "ap" + System.nanoTime();
        String userID = appleLogin(openid);
        assertTrue(boundTo(userID, "apple", openid));
        assertEquals("Apple " + openid, StubServer.appleSignIns().get(0).get("username"));
        gameLogout();
        assertEquals(userID, appleLogin(openid));
    }

    @Test
    public void restartResumesTheLastMethodWithoutLoginDialog() throws Exception {
        startApp();
        String guest = userId(loginAsGuest());
        // Stops the tips' timer so it cannot open dialogs in the restarted activity.
        stopLoginTips();
        // The activity is destroyed and started again; the last method still resumes, so it
        // outlives the activity.
        controller.pause().stop().destroy();
        startApp();
        int from = com.dx.JsBridge.CALLS.size();
        assertNull(gameLogin());
        assertEquals(guest, userId(awaitJs("callLoginCallback", from)));
        stopLoginTips();
        gameLogout();

        String account = "gr" + System.nanoTime();
        from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.google_btn);
        answer(GoogleSignInClient.ACTION_SIGN_IN, 9001, Activity.RESULT_OK, googleAccount(account));
        String userID = userId(awaitJs("callLoginCallback", from));
        controller.pause().stop().destroy();
        startApp();
        from = com.dx.JsBridge.CALLS.size();
        // For Google, resuming shows no LoginDialog and starts the sign-in screen instead, which
        // still needs an answer.
        assertNull(gameLogin());
        // the Google sign-in screen is started at once
        answer(GoogleSignInClient.ACTION_SIGN_IN, 9001, Activity.RESULT_OK, googleAccount(account));
        assertEquals(userID, userId(awaitJs("callLoginCallback", from)));
    }

    @Test
    public void loginChannelsFromKfHideButtons() {
        // The list leaves out google, and only google_btn is hidden; account_btn and anonymous_btn
        // stay visible.
        StubServer.settings().put("can_login_channel", Arrays.asList("facebook", "apple", "email", "other"));
        startApp();
        LoginDialog dialog = gameLogin();
        assertEquals(View.GONE, dialog.findViewById(R.id.google_btn).getVisibility());
        for (int id : new int[]{R.id.facebook_btn, R.id.apple_btn, R.id.account_btn, R.id.anonymous_btn}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        dialog.dismiss();
        // The activity is restarted so the next startApp reads the changed channel setting.
        controller.pause().stop().destroy();

        // With no channel list, every login button is shown.
        StubServer.settings().put("can_login_channel", null);
        startApp();
        dialog = gameLogin();
        for (int id : new int[]{R.id.google_btn, R.id.facebook_btn, R.id.apple_btn, R.id.account_btn, R.id.anonymous_btn}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
    }

    @Test
    public void missingGuestTokenFailsTheLogin() throws Exception {
        startApp();
        BaseInfo.getInstance().setGuest_jwt_token(null); // getprivkey gave no guest token
        // A baseline count: with no guest token, the login fails with errCode 1 and makes no new
        // request to /user/getToken/index.php.
        int auths = StubServer.requests("/user/getToken/index.php", null).size();
        int from = com.dx.JsBridge.CALLS.size();
        loginWith(R.id.anonymous_btn);
        assertEquals(1, json(awaitJs("callLoginCallback", from)).getInt("errCode"));
        assertEquals(auths, StubServer.requests("/user/getToken/index.php", null).size());
        assertNotNull("a failed login is not resumed", gameLogin());
    }
}
