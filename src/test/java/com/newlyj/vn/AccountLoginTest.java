/*
 * Robolectric tests that drive the SDK through GameSdkBridge.login and real view clicks against
 * StubServer. Before each action a test records JsBridge.CALLS.size() as "from". awaitJs and
 * loginCallbacks then look only at bridge calls made after that point. Dialogs, toasts and started
 * activities are read through Robolectric shadows, and server side effects through StubServer's
 * user list and request log. The server is reset before and after every test, so counts such as
 * users().size() start at zero each time.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevio.mobile.activity.LoginAndRegActivity;
import com.bridevio.mobile.dialog.ForgetPwdDialog;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.dialog.LoginSuccessTipDialog;
import com.bridevio.mobile.dialog.RegisterAgreementDialog;
import com.dx.JsBridge;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.warp.Play800SdkWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Account login and registration, the remembered account, forgotten
 * password, the privacy box with the agreement and policy pages, and login before init.
 */
public class AccountLoginTest extends AppTestBase {
    private static final String EMAIL = "tester@example.com";
    /**
     * Passport path as it appears in StubServer's request log. A second argument filters the
     * requests, for example to "login", and null counts them all.
     */
    private static final String PASSPORT = "/user/sdk_passport.php";

    @Before
    public void freshServer() {
        // Starting empty makes StubServer.users().get(0) the account that this test created.
        StubServer.reset();
    }

    @After
    public void forgetServer() {
        StubServer.reset();
    }

    /** Register from the account screen, log in, and after a restart log in with no dialog. */
    @Test
    public void registerLogsInAndIsRememberedAfterRestart() throws Exception {
        startApp();
        // Snapshot index, so the awaited callLoginCallback is the one caused by this registration
        // and not an earlier call.
        int from = JsBridge.CALLS.size();
        LoginAndRegActivity screen = openAccountScreen();
        click(screen, R.id.go_register);
        type(screen, R.id.reg_email, EMAIL);
        type(screen, R.id.reg_password, "secret1");
        type(screen, R.id.reg_password_again, "secret1");
        click(screen, R.id.register_btn);

        JSONObject resp = new JSONObject(awaitJs("callLoginCallback", from));
        assertEquals(0, resp.getInt("errCode"));
        JSONObject data = resp.getJSONObject("data");
        // Only one user can exist after the reset, so index 0 is the account just registered.
        StubServer.User user = StubServer.users().get(0);
        assertEquals(EMAIL, user.email);
        assertEquals(user.userID, data.getString("userID"));
        assertEquals(user.username, data.getString("username"));
        assertFalse(data.getString("token").isEmpty());
        assertTrue(screen.isFinishing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LoginSuccessTipDialog);
        assertTrue(texts(tip), texts(tip).contains(user.username));

        // A restart: a new launcher activity and a new session, preferences kept.
        controller.pause().stop().destroy();
        resetState();
        startApp();
        // Counts the dialogs shown so far, so the loop below checks only dialogs from the second
        // session.
        int dialogs = ShadowDialog.getShownDialogs().size();
        from = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        resp = new JSONObject(awaitJs("callLoginCallback", from));
        assertEquals(0, resp.getInt("errCode"));
        assertEquals(user.userID, resp.getJSONObject("data").getString("userID"));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(d instanceof LoginDialog);
        }
        // No started account screen confirms that the second login needed no user input.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // Exactly two login requests are logged across both sessions.
        assertEquals(2, StubServer.requests(PASSPORT, "login").size());
    }

    /** The server's mailed code sets a new password that then logs in; a wrong code is refused. */
    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        startApp();
        register(EMAIL, "secret1");
        LoginAndRegActivity screen = openAccountScreen();
        click(screen, R.id.forget_pwd);
        // Tapping forgot-password closes the account screen and opens ForgetPwdDialog in its
        // place.
        assertTrue(screen.isFinishing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgetPwdDialog);

        type(dialog, R.id.edit_email, EMAIL);
        dialog.findViewById(R.id.oc_get_email_code).performClick();
        awaitToast("The verification code has been sent to your email");
        // Reads the code the server issued for this address, which the test then types.
        String code = StubServer.emailCode(EMAIL);
        assertNotNull(code);
        // The send button stays disabled once a code has been sent.
        assertFalse(dialog.findViewById(R.id.oc_get_email_code).isEnabled());

        // Picks a code that cannot match: if the issued code is "000000" it types "111111",
        // otherwise "000000".
        type(dialog, R.id.edit_email_code, code.equals("000000") ? "111111" : "000000");
        type(dialog, R.id.edit_email_pwd, "newpass1");
        type(dialog, R.id.edit_email_pwd_again, "newpass1");
        dialog.findViewById(R.id.oc_ok).performClick();
        awaitToast("The verification code is wrong");
        // A wrong code leaves the dialog open so the user can try again.
        assertTrue(dialog.isShowing());

        type(dialog, R.id.edit_email_code, code);
        dialog.findViewById(R.id.oc_ok).performClick();
        awaitToast("Your password has been changed");
        assertFalse(dialog.isShowing());

        int from = JsBridge.CALLS.size();
        // The earlier screen finished when forgot-password was tapped, so a new one is opened for
        // the login.
        screen = openAccountScreen();
        type(screen, R.id.login_email, EMAIL);
        type(screen, R.id.login_password, "newpass1");
        click(screen, R.id.login_btn);
        JSONObject resp = new JSONObject(awaitJs("callLoginCallback", from));
        assertEquals(0, resp.getInt("errCode"));
        assertEquals(StubServer.users().get(0).userID, resp.getJSONObject("data").getString("userID"));
    }

    /** Unticked, every login button only shakes and toasts; the links open the server's pages. */
    @Test
    public void privacyBoxGuardsEveryLoginAndLinksOpenThePages() throws Exception {
        startApp();
        GameSdkBridge.login("{}");
        idle(200);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.checkbox);
        // The box may start ticked, so it is cleared to test the unticked path.
        if (box.isChecked()) {
            box.performClick();
        }
        int sent = loginRequests();
        int from = JsBridge.CALLS.size();
        String agree = activity.getString(R.string.oc_agree_register_agreement);
        View row = dialog.findViewById(R.id.ll_snake);
        // Each of the five login buttons is tried in turn. Resetting the toast and clearing the
        // row's animation first means each assertion sees only that click's toast and shake.
        for (int id : new int[]{R.id.account_btn, R.id.google_btn, R.id.facebook_btn, R.id.apple_btn, R.id.anonymous_btn}) {
            ShadowToast.reset();
            row.clearAnimation();
            dialog.findViewById(id).performClick();
            assertEquals(agree, ShadowToast.getTextOfLatestToast());
            assertNotNull(row.getAnimation());
            assertTrue(dialog.isShowing());
        }
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(sent, loginRequests());
        // With the box unticked, no button led to a server request or a login callback.
        assertEquals(0, loginCallbacks(from));

        dialog.findViewById(R.id.oc_user_agreement).performClick();
        // Type "1" is the user agreement page and type "2" is the privacy policy page.
        assertPage(ShadowDialog.getLatestDialog(), "1", "User Agreement");
        dialog.findViewById(R.id.oc_privacy_policy).performClick();
        assertPage(ShadowDialog.getLatestDialog(), "2", "Privacy Policy");

        // With the box ticked, the account button now starts the account screen, whose own privacy
        // link must open the same page.
        box.performClick();
        dialog.findViewById(R.id.account_btn).performClick();
        LoginAndRegActivity screen = buildScreen();
        click(screen, R.id.oc_privacy_policy);
        assertPage(ShadowDialog.getLatestDialog(), "2", "Privacy Policy");
    }

    /** Error paths: a wrong password shows the server's message; bad input shows its toast and sends nothing. */
    @Test
    public void badInputIsRefusedAndFailedLoginGivesNoCallback() throws Exception {
        startApp();
        register(EMAIL, "secret1");
        int from = JsBridge.CALLS.size();
        LoginAndRegActivity screen = openAccountScreen();

        type(screen, R.id.login_email, EMAIL);
        type(screen, R.id.login_password, "wrongpw1");
        click(screen, R.id.login_btn);
        awaitToast("Wrong password");
        assertFalse(screen.isFinishing());
        // A wrong password stops before any getToken request is made.
        assertTrue(StubServer.requests("/user/getToken/index.php", null).isEmpty());

        // Each refused attempt below must leave this count unchanged.
        int sent = StubServer.requests(PASSPORT, null).size();
        // An address without the email format is refused, and so is the five-character password
        // "12345".
        assertRefused(screen, R.id.login_btn, new int[]{R.id.login_email, R.id.login_password},
                new String[]{"not-an-email", "secret1"}, R.string.oc_email_format_error);
        assertRefused(screen, R.id.login_btn, new int[]{R.id.login_email, R.id.login_password},
                new String[]{EMAIL, "12345"}, R.string.oc_new_pwd_not_smaller_six);
        click(screen, R.id.go_register);
        // Different values in the two register password fields are refused.
        assertRefused(screen, R.id.register_btn, new int[]{R.id.reg_email, R.id.reg_password, R.id.reg_password_again},
                new String[]{"new@example.com", "secret1", "secret2"}, R.string.oc_forgetpwd_pwd_not_same);
        assertEquals(sent, StubServer.requests(PASSPORT, null).size());
        assertEquals(1, StubServer.users().size());
        // Waits a further 300 ms so a late callback would be counted before asserting zero.
        idle(300);
        assertEquals(0, loginCallbacks(from));
    }

    /** A fresh app whose storage permissions are not yet answered has no init: login gives 4. */
    @Test
    public void loginBeforeInitGivesErrCode4() throws Exception {
        // isInit is static, so its value carries over from earlier tests in the same run.
        // setBoolean(null, ...) writes the static field.
        Field isInit = Play800SdkWrapper.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false); // a fresh process: init has not run
        // setup() runs create, start and resume, so AppActivity.onCreate calls SDKWrapper.init
        // while isInit is still false.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle(200);
        int from = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        JSONObject resp = new JSONObject(awaitJs("callLoginCallback", from));
        // The game receives errCode 4 and no data instead of a login dialog.
        assertEquals(4, resp.getInt("errCode"));
        assertFalse(resp.has("data"));
        idle(200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Exactly one callback arrives, so the refusal is not repeated.
        assertEquals(1, loginCallbacks(from));
    }

    // ------------------------------------------------------------------ helpers

    /** The game's login call, LoginDialog's account button (box ticked), and the started account screen. */
    private LoginAndRegActivity openAccountScreen() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        GameSdkBridge.login("{}");
        idle(100);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox box = dialog.findViewById(R.id.checkbox);
        // Ticks the box only when needed, because clicking again would untick it.
        if (!box.isChecked()) {
            box.performClick();
        }
        dialog.findViewById(R.id.account_btn).performClick();
        // The account button closes LoginDialog before it starts the account screen.
        assertFalse(dialog.isShowing());
        return buildScreen();
    }

    private LoginAndRegActivity buildScreen() {
        // Takes the intent the launcher started, checks that it targets LoginAndRegActivity, and
        // builds the screen from that same intent.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAndRegActivity.class, intent).setup().get();
    }

    /** Setup only: an account made through the SDK's own registration request. */
    private void register(String email, String pwd) {
        // A one-element array lets the anonymous callback set a flag that the local scope can
        // read.
        final boolean[] done = new boolean[1];
        com.bridevio.mobile.control.HttpService.register(email, pwd, new com.bridevio.mobile.callback.HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                done[0] = true;
            }

            @Override
            public void onFailure(int flag, String msg) {
                done[0] = true;
            }
        });
        // Polls until either callback fires. A failed registration still fails on the user count
        // below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertEquals(1, StubServer.users().size());
    }

    private static int loginRequests() {
        // Login traffic is the sum of passport requests and getToken requests.
        return StubServer.requests(PASSPORT, null).size() + StubServer.requests("/user/getToken/index.php", null).size();
    }

    private static int loginCallbacks(int from) {
        int n = 0;
        // Holds the list's lock while iterating the subList view, so an append from another thread
        // cannot change it during the loop.
        synchronized (JsBridge.CALLS) {
            for (String[] call : JsBridge.CALLS.subList(from, JsBridge.CALLS.size())) {
                // Matches on the recorded name's suffix, so any prefix before callLoginCallback
                // still counts.
                n += call[0].endsWith("callLoginCallback") ? 1 : 0;
            }
        }
        return n;
    }

    private void assertRefused(Activity screen, int button, int[] fields, String[] values, int toast) {
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
        // Reset so that the latest toast can only come from this click.
        ShadowToast.reset();
        click(screen, button);
        idle(100);
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private void assertPage(Dialog dialog, String type, String title) {
        assertTrue(dialog instanceof RegisterAgreementDialog);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        String url = Shadows.shadowOf((WebView) dialog.findViewById(R.id.oc_web_view)).getLastLoadedUrl();
        // The page URL must start at the server's protocol.php with a gameid and end with the
        // expected type.
        assertTrue(url, url.startsWith(StubServer.BASE + "/protocol.php?gameid="));
        assertTrue(url, url.endsWith("&type=" + type));
        // The page is closed so it does not stay over the login dialog for the next step.
        dialog.dismiss();
    }

    private void awaitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * setText fills the field directly without keyboard events, and the screen reads it when the
     * button is clicked.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
