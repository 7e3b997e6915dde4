/*
 * Drives a logged-in guest through the binding screen. guestOpensBindingScreen logs in, waits for
 * the binding tip and confirms it, and each test then clicks rows of the BindAccountDialog it
 * returns. Provider sign-ins are answered through answer, which takes the screen a row started for
 * a result and feeds it a chosen result code and intent. Outcomes are checked three ways: the
 * toast awaitToast waits for, the row's checkbox and text, and the binds and requests StubServer
 * recorded. The guest field is set by the opening helper and read by boundMethods, so that helper
 * must run first in each test.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridevio.mobile.activity.LoginAndRegActivity;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.dialog.BindAccountDialog;
import com.bridevio.mobile.dialog.BindEmailDialog;
import com.bridevio.mobile.dialog.BindingEmailTipDialog;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.dialog.UnBindTipDialog;
import com.dx.JsBridge;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Binding and unbinding a guest's accounts from the binding screen. */
public class BindTest extends AppTestBase {
    /**
     * User ID of the guest logged in by guestOpensBindingScreen; null until it runs, and
     * boundMethods reads it to look up the guest's binds on StubServer.
     */
    private String guest;

    /** A guest logs in; the binding tip that follows opens the binding screen. */
    private BindAccountDialog guestOpensBindingScreen() throws Exception {
        startApp();
        // The login callback's JSON carries the guest's ID under data.userID.
        guest = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");
        // A fresh guest starts with exactly one binding, its guest entry; the bad-input test
        // checks that the count is still one at its end.
        assertEquals(1, StubServer.user(guest).binds.size());
        // The binding tip follows the login asynchronously, so the main looper is run until it is
        // the latest dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BindingEmailTipDialog;
            }
        });
        // Asking whether the guest is unbound leaves the session's own guest entry in place.
        assertNotNull(LoginControl.getInstance().getBindInfo(Constants.LoginType.ANONYMOUS));
        // Confirming the tip opens the binding screen; latest also asserts that the screen is
        // still showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.oc_btn_confirm).performClick();
        return latest(BindAccountDialog.class);
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((CheckBox) dialog.findViewById(id)).isChecked();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the resource through the activity, so the comparison uses the same text the app
     * itself shows.
     */
    private void awaitToast(final int resId) {
        awaitToast(activity.getString(resId));
    }

    /**
     * Waits until the newest toast has exactly this text.
     */
    private static void awaitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Clearing the toast record means two equal toasts in a row each have to be shown; without
        // it the second wait would pass at once on the first toast.
        ShadowToast.reset();
    }

    /** What the host hands back to the sign-in screen that the row started for a result. */
    private void answer(String action, int resultCode, Intent data) {
        // Takes the next started-for-result intent not yet consumed; null here means the row never
        // launched a sign-in screen.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("sign-in screen started", started);
        // The action tells which provider's screen was started, Google's sign-in or Facebook's
        // login.
        assertEquals(action, started.intent.getAction());
        // Delivers the result to the activity as if that screen had finished, which runs the row's
        // result handling.
        Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    /**
     * Collects the sign_in_method of every bind StubServer holds for the guest; tests check
     * membership, not position.
     */
    private List<String> boundMethods() {
        List<String> methods = new ArrayList<>();
        for (Map<String, String> b : StubServer.user(guest).binds) {
            methods.add(b.get("sign_in_method"));
        }
        return methods;
    }

    /**
     * Types the three fields of the email form and presses bind; the short idle lets the click's
     * validation or request start before the caller waits for a toast.
     */
    private static void fill(Dialog dialog, String email, String pwd, String again) {
        ((EditText) dialog.findViewById(R.id.edit_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(pwd);
        ((EditText) dialog.findViewById(R.id.edit_confirm_password)).setText(again);
        dialog.findViewById(R.id.bind_btn).performClick();
        idle(50);
    }

    /**
     * Binds an email, logs out, then logs back in with that email through the account screen and
     * expects the guest's user ID back.
     */
    @Test
    public void guestBindsEmailThenLogsInWithIt() throws Exception {
        BindAccountDialog bind = guestOpensBindingScreen();
        assertFalse(checked(bind, R.id.email_tv));
        assertEquals(activity.getString(R.string.oc_email_account), text(bind, R.id.email_text));
        bind.findViewById(R.id.email_layout).performClick();
        // System.nanoTime gives each run an address not bound before.
        String email = "tester2." + System.nanoTime() + "@example.com";
        fill(latest(BindEmailDialog.class), email, "secret1", "secret1");
        awaitToast(R.string.oc_bind_success);
        // Fetching the screen again asserts that it is still showing once the email form is done.
        bind = latest(BindAccountDialog.class);
        assertTrue(checked(bind, R.id.email_tv));
        assertEquals(email, text(bind, R.id.email_text));
        assertEquals(email, StubServer.user(guest).email);

        // logout: the game hears at once, then again once the server's answer has ended the session
        final int out = JsBridge.CALLS.size();
        GameSdkBridge.logout("{}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                synchronized (JsBridge.CALLS) {
                    for (int i = out; i < JsBridge.CALLS.size(); i++) {
                        n += JsBridge.CALLS.get(i)[0].endsWith("callLogoutCallback") ? 1 : 0;
                    }
                }
                // Exactly two logout callbacks after the mark: the immediate one and the one sent
                // after the server's answer.
                return n == 2;
            }
        });
        // The server no longer maps any session to the guest.
        assertFalse(StubServer.sessions().containsValue(guest));
        // Moves the clock two seconds, as the base class does between tests, so the login call
        // that follows lies past any double-click window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int from = JsBridge.CALLS.size();
        GameSdkBridge.login("{}");
        idle(100);
        latest(LoginDialog.class).findViewById(R.id.account_btn).performClick();
        // The account button starts LoginAndRegActivity; building it from that same intent runs it
        // as the app would.
        Intent screen = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginAndRegActivity.class, screen).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // from was taken before the login call, so only this login's callback can match.
        JSONObject resp = new JSONObject(awaitJs("callLoginCallback", from));
        assertEquals(0, resp.getInt("errCode"));
        // The same userID shows that the email was bound to the guest account rather than creating
        // a new user.
        assertEquals(guest, resp.getJSONObject("data").getString("userID"));
    }

    /**
     * Binds Google, checks that unbinding it is refused while it is the only other binding, then
     * binds Facebook and unbinds Google after confirming.
     */
    @Test
    public void bindGoogleAndUnbindOnlyWhileTwoRemain() throws Exception {
        BindAccountDialog bind = guestOpensBindingScreen();
        String account = "gb" + System.nanoTime();
        // Baseline count of unbind requests, so the refusal can be shown to send none.
        int unbinds = StubServer.requests("/user/sdk_passport.php", "unbind_login").size();
        assertFalse(checked(bind, R.id.google_tv));
        bind.findViewById(R.id.google_layout).performClick();
        // The extras play the account Google sign-in hands back; the row then shows the email
        // extra, as the assert below checks.
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, account).putExtra(GoogleSignIn.EXTRA_EMAIL, account + "@gmail.com")
                .putExtra(GoogleSignIn.EXTRA_NAME, "G " + account).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t-" + account));
        awaitToast(R.string.oc_bind_success);
        assertTrue(checked(bind, R.id.google_tv));
        assertEquals(account + "@gmail.com", text(bind, R.id.google_text));
        assertTrue(boundMethods().contains("google"));

        // Google is the only binding besides the guest: unbinding it is refused and nothing changes
        bind.findViewById(R.id.google_layout).performClick();
        awaitToast(R.string.oc_un_bind_tip_two);
        // Comparing the dialog object checks that the refusal neither closed nor replaced the
        // binding screen.
        assertEquals(bind, latest(BindAccountDialog.class));
        assertTrue(checked(bind, R.id.google_tv));
        assertEquals(unbinds, StubServer.requests("/user/sdk_passport.php", "unbind_login").size());

        bind.findViewById(R.id.facebook_layout).performClick();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbt-" + account).putExtra(LoginManager.EXTRA_USER_ID, "fb" + account));
        awaitToast(R.string.oc_bind_success);
        assertTrue(checked(bind, R.id.facebook_tv));

        // with Google and Facebook bound, unbinding Google asks first, then turns its row off
        bind.findViewById(R.id.google_layout).performClick();
        // With two providers bound, unbinding goes through UnBindTipDialog, and its confirm button
        // sends the request.
        latest(UnBindTipDialog.class).findViewById(R.id.oc_btn_confirm).performClick();
        awaitToast(R.string.oc_unlink_success);
        assertFalse(checked(bind, R.id.google_tv));
        assertEquals(activity.getString(R.string.oc_google), text(bind, R.id.google_text));
        assertTrue(checked(bind, R.id.facebook_tv));
        assertFalse(boundMethods().contains("google"));
        assertTrue(boundMethods().contains("facebook"));
    }

    /**
     * Each invalid form is refused by a toast without a request, and each cancelled provider shows
     * a cancel toast, so the bind_login count and the guest's single bind stay unchanged.
     */
    @Test
    public void badInputSendsNothingAndCancelledProvidersStayOff() throws Exception {
        BindAccountDialog bind = guestOpensBindingScreen();
        int binds = StubServer.requests("/user/sdk_passport.php", "bind_login").size();
        bind.findViewById(R.id.email_layout).performClick();
        BindEmailDialog form = latest(BindEmailDialog.class);
        // The checks run in this order: a malformed email is caught first, then a password under
        // six characters (five here), then a mismatched confirmation.
        fill(form, "not-an-email", "secret1", "secret1");
        awaitToast(R.string.oc_email_format_error);
        fill(form, "short@example.com", "12345", "12345");
        awaitToast(R.string.oc_new_pwd_not_smaller_six);
        fill(form, "differ@example.com", "secret1", "secret2");
        awaitToast(R.string.oc_forgetpwd_pwd_not_same);
        // Refused input leaves the form open for another try.
        assertTrue(form.isShowing());
        form.findViewById(R.id.head_back).performClick();
        bind = latest(BindAccountDialog.class);

        bind.findViewById(R.id.google_layout).performClick();
        // A cancelled result with an empty intent must give the cancel toast and leave the row
        // off.
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        awaitToast(R.string.oc_login_cancel);
        assertFalse(checked(bind, R.id.google_tv));

        bind.findViewById(R.id.facebook_layout).performClick();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, new Intent());
        awaitToast(R.string.oc_login_cancel);
        assertFalse(checked(bind, R.id.facebook_tv));

        // the Apple page closed by the user
        bind.findViewById(R.id.apple_layout).performClick();
        // The Apple row shows a dialog rather than starting an activity; dismissing it is the user
        // closing that page.
        ShadowDialog.getLatestDialog().dismiss();
        awaitToast(R.string.oc_login_cancel);
        assertFalse(checked(bind, R.id.apple_tv));

        // No bind request went out for any of the refused or cancelled attempts.
        assertEquals(binds, StubServer.requests("/user/sdk_passport.php", "bind_login").size());
        assertEquals(1, StubServer.user(guest).binds.size());
    }
}
