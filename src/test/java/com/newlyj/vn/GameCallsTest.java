/*
 * Exercises the calls the game makes through GameSdkBridge and GameTdBridge besides login. Each
 * test checks the call's return string and what the call leaves behind: requests recorded by
 * StubServer, intents the activity started, the clipboard, toasts, and events captured in
 * Adjust.TRACKED_EVENTS and FirebaseAnalytics.LOGGED_EVENTS. Several tests log in a guest first,
 * because role reports and feedback carry the user ID. The event helper finds the newest event.php
 * request for an action ID, and clickText opens a user-centre cell by its visible title. Waits on
 * background work poll with waitFor, while checks that nothing was sent idle for a fixed time and
 * compare counts taken beforehand.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.dialog.FeedBackDialog;
import com.bridevio.mobile.dialog.FloatMenuDialog;
import com.bridevio.mobile.dialog.ScoreDialog;
import com.bridevio.mobile.floatView.FloatView;
import com.bridevio.mobile.observer.ObserverManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.bridge.GameTdBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Role report, track event, copy, store page, TalkingData calls, rating and feedback. */
public class GameCallsTest extends AppTestBase {
    /**
     * Complete role JSON. Tests derive variants by string replace, such as dataType 4 or 5, or
     * dropping createTime to make it incomplete; the numeric dataType and vip arrive at the server
     * as strings.
     */
    private static final String ROLE = "{\"dataType\":3,\"serverID\":\"s7\",\"serverName\":\"Dragon 7\",\"roleLevel\":\"12\","
            + "\"roleID\":\"r42\",\"roleName\":\"Hero\",\"vip\":3,\"roleLoginTime\":1700000000,\"roleRecharge\":\"30\","
            + "\"createTime\":1690000000}";

    /** A role report reaches the server and the customer-service page; types 4 and 5 send events 52 and 53. */
    @Test
    public void commitRoleInfoReportsTheRoleAndItsLevelAndVipEvents() throws Exception {
        startApp();
        final String uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");

        // The call answers at once, and the report is sent in the background, hence the wait until
        // StubServer holds a report under the uid.
        assertEquals("start commitRoleInfo by android", GameSdkBridge.commitRoleInfo(ROLE));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.roleReports().containsKey(uid);
            }
        });
        Map<String, String> report = StubServer.roleReports().get(uid);
        assertEquals("3", report.get("dataType"));
        assertEquals("s7", report.get("serverID"));
        assertEquals("Dragon 7", report.get("serverName"));
        assertEquals("r42", report.get("roleID"));
        assertEquals("Hero", report.get("roleName"));
        assertEquals("12", report.get("roleLevel"));
        // The JSON's vip field reaches the server under the name roleVipLevel.
        assertEquals("3", report.get("roleVipLevel"));
        assertEquals("30", report.get("roleRecharge"));

        // The user centre's customer service opens its page with the role's level and server.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        // Clicking the float window's icon opens the user-centre menu.
        FloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows).performClick();
        idle(100);
        clickText(latest(FloatMenuDialog.class), activity.getString(R.string.oc_member_client));
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("web_type", -1));
        Activity web = Robolectric.buildActivity(WebPayActivity.class, page).setup().get();
        // The WebView is taken as the first child of WebPayActivity's content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        Uri url = Uri.parse(Shadows.shadowOf(webView).getLastLoadedUrl());
        // Comparing the URL without its query checks the page path alone; the query parameters are
        // checked one by one below.
        assertEquals(StubServer.BASE + "/page/aihelp", url.buildUpon().clearQuery().build().toString());
        assertEquals("12", url.getQueryParameter("role_level"));
        assertEquals("s7", url.getQueryParameter("server_id"));
        assertEquals("Dragon 7", url.getQueryParameter("server_name"));
        assertEquals("r42", url.getQueryParameter("role_id"));
        assertEquals(uid, url.getQueryParameter("uid"));

        // dataType 4 with level 13 should yield event 52 carrying 13, and dataType 5 with vip 4
        // should yield event 53 carrying 4.
        GameSdkBridge.commitRoleInfo(ROLE.replace("\"dataType\":3", "\"dataType\":4").replace("\"12\"", "\"13\""));
        GameSdkBridge.commitRoleInfo(ROLE.replace("\"dataType\":3", "\"dataType\":5").replace("\"vip\":3", "\"vip\":4"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both calls were made back to back, so both events are awaited together.
                return event("53") != null && event("52") != null;
            }
        });
        assertEquals("13", event("52").get("sdk_action_value"));
        assertEquals("4", event("53").get("sdk_action_value"));

        // A JSON missing a key is refused and nothing is sent.
        idle(200);
        int reports = StubServer.requests("/msdk/getUserInfo.php", null).size();
        int events = StubServer.events().size();
        // Without createTime the call returns its refusal message and sends neither a role report
        // nor an event.
        assertEquals("提交角色信息有误", GameSdkBridge.commitRoleInfo(ROLE.replace(",\"createTime\":1690000000", "")));
        idle(300);
        assertEquals(reports, StubServer.requests("/msdk/getUserInfo.php", null).size());
        assertEquals(events, StubServer.events().size());
    }

    /** A track event goes to the server as event 54 with the role, and to Adjust and Firebase. */
    @Test
    public void buryingPointSendsEvent54AndACustomEvent() throws Exception {
        startApp();
        loginAsGuest();
        // The burying point's value includes the last committed role, so a role is committed
        // before the track event.
        GameSdkBridge.commitRoleInfo(ROLE);
        idle(200);
        // Cleared after login and the role report, so index 0 below is the burying point's own
        // event.
        Adjust.TRACKED_EVENTS.clear();
        FirebaseAnalytics.LOGGED_EVENTS.clear();

        assertEquals("buryingPoint", GameSdkBridge.buryingPoint(
                "{\"eventName\":\"level_up\",\"eventDesc\":\"reached level 12\",\"eventCode\":\"ev77\"}"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event("54") != null;
            }
        });
        String value = event("54").get("sdk_action_value");
        // The server value is a flattened string of key=value pairs; eventDesc travels as
        // eventDes.
        assertTrue(value, value.contains("eventName=level_up") && value.contains("eventDes=reached level 12")
                && value.contains("role_id=r42") && value.contains("role_name=Hero"));

        // Adjust gets eventCode as the event token, while Firebase gets it as the event name, with
        // the description and role in the bundle.
        AdjustEvent adjust = Adjust.TRACKED_EVENTS.get(0);
        assertEquals("ev77", adjust.getEventToken());
        assertEquals("level_up", adjust.getCallbackParameters().get("eventName"));
        assertEquals("r42", adjust.getCallbackParameters().get("role_id"));
        Pair<String, Bundle> firebase = FirebaseAnalytics.LOGGED_EVENTS.get(0);
        assertEquals("ev77", firebase.first);
        assertEquals("reached level 12", firebase.second.getString("eventDes"));
        assertEquals("Hero", firebase.second.getString("role_name"));
        // A broadcast with no message reaches both observers, and neither tracks anything for it.
        int tracked = Adjust.TRACKED_EVENTS.size();
        // A broadcast without a message must not add a tracked event.
        ObserverManager.getInstance().notifyObservers();
        assertEquals(tracked, Adjust.TRACKED_EVENTS.size());

        int events = StubServer.events().size();
        // A JSON with only eventName answers "buryingPoint null" and sends no event.
        assertEquals("buryingPoint null", GameSdkBridge.buryingPoint("{\"eventName\":\"level_up\"}"));
        idle(300);
        assertEquals(events, StubServer.events().size());
    }

    /** doCopy puts the text on the clipboard. */
    @Test
    public void doCopyPutsTheTextOnTheClipboard() {
        startApp();
        // The copy is posted to the main thread, hence the short idle before the clipboard is
        // read.
        assertEquals("doCopy", GameSdkBridge.doCopy("abc"));
        idle(50);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The store page of this package, in the Play Store app when it is there, else on the web. */
    @Test
    public void ocLaunchAppDetailOpensThisAppsStorePage() {
        startApp();
        // Cleared so that only the store intent is read below.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        assertEquals("inShop", GameSdkBridge.ocLaunchAppDetail(""));
        idle(50);
        // With nothing resolving the market intent, the web store URL is opened.
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.newlyj.vn", web.getDataString());

        // Registering a resolver for the market intent aimed at the Play Store package makes the
        // second call take the app path.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.newlyj.vn"));
        market.setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        GameSdkBridge.ocLaunchAppDetail("");
        idle(50);
        Intent app = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.newlyj.vn", app.getDataString());
        assertEquals("com.android.vending", app.getPackage());
    }

    /** Every TalkingData call is acknowledged, the forwarding ones included. */
    @Test
    public void talkingDataCallsAreAcknowledged() {
        startApp();
        String arg = "{\"accountId\":\"a1\",\"level\":3}";
        // Every call returns "start <name> by android", whatever the call does with its argument.
        assertEquals("start tdAccount by android", GameTdBridge.tdAccount(arg));
        assertEquals("start tdAccountLevelUp by android", GameTdBridge.tdAccountLevelUp(arg));
        assertEquals("start tdChargeRequest by android", GameTdBridge.tdChargeRequest(arg));
        assertEquals("start tdChargeSuccess by android", GameTdBridge.tdChargeSuccess(arg));
        assertEquals("start tdReward by android", GameTdBridge.tdReward(arg));
        assertEquals("start tdPurchase by android", GameTdBridge.tdPurchase(arg));
        assertEquals("start tdUse by android", GameTdBridge.tdUse(arg));
        assertEquals("start tdMissionBegin by android", GameTdBridge.tdMissionBegin(arg));
        assertEquals("start tdMissionCompleted by android", GameTdBridge.tdMissionCompleted(arg));
        assertEquals("start tdMissionFailed by android", GameTdBridge.tdMissionFailed(arg));
        assertEquals("start tdEvent by android", GameTdBridge.tdEvent(arg));
    }

    /** ScoreDialog's feedback checks its text and sends it; "good" opens the store; "thanks" closes. */
    @Test
    public void scoreDialogFeedbackStoreAndThanks() throws Exception {
        startApp();
        String uid = new JSONObject(loginAsGuest()).getJSONObject("data").getString("userID");

        // Shown directly rather than through the game, so each button's effect can be checked on
        // its own.
        ScoreDialog score = new ScoreDialog(activity);
        score.show();
        score.findViewById(R.id.oc_feedback).performClick();
        // Choosing feedback closes the score dialog and shows FeedBackDialog in its place.
        assertFalse(score.isShowing());
        final Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedBackDialog && feedback.isShowing());
        EditText text = feedback.findViewById(R.id.edit_tv);
        View send = feedback.findViewById(R.id.send);

        // An empty field is refused locally with a hint toast.
        send.performClick();
        assertEquals(activity.getString(R.string.oc_feedback_edtext_tip), ShadowToast.getTextOfLatestToast());
        // 101 characters are refused, and the 100-character text sent later is accepted, so 100 is
        // the longest text allowed.
        text.setText(repeat("a", 101));
        send.performClick();
        assertEquals(activity.getString(R.string.oc_feedback_edtext_long_tip), ShadowToast.getTextOfLatestToast());
        idle(200);
        // Neither refused attempt sent a complain request.
        assertTrue(StubServer.requests("/user/sdk_passport.php", "complain").isEmpty());

        // Blank text passes the dialog's checks; the server refuses it and its message is shown.
        text.setText("   ");
        send.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The feedback is empty".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(feedback.isShowing());

        // 99 letters plus "!" make exactly 100 characters.
        final String good = repeat("b", 99) + "!";
        text.setText(good);
        send.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !feedback.isShowing();
            }
        });
        assertEquals(activity.getString(R.string.oc_feedback_success), ShadowToast.getTextOfLatestToast());
        // The newest feedback entry is the one just sent.
        List<Map<String, String>> kept = StubServer.feedback();
        assertEquals(good, kept.get(kept.size() - 1).get("complain"));
        assertEquals(uid, kept.get(kept.size() - 1).get("uid"));
        // With the server down the sender hears a failure, not a response.
        final List<String> heard = new ArrayList<>();
        // Stopping StubServer makes the request fail; it is started again right after the wait so
        // later steps have a server.
        StubServer.stop();
        HttpService.feedBack(good, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object response) {
                heard.add("response");
            }

            @Override
            public void onFailure(int flag, String msg) {
                heard.add("failure");
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        StubServer.start();
        // singletonList checks that failure was heard once and response never.
        assertEquals(Collections.singletonList("failure"), heard);

        Shadows.shadowOf(activity).clearNextStartedActivities();
        score = new ScoreDialog(activity);
        score.show();
        // "good" closes the dialog and opens the web store page, as no market resolver is
        // registered in this test.
        score.findViewById(R.id.oc_good).performClick();
        assertFalse(score.isShowing());
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.newlyj.vn", store.getDataString());

        score = new ScoreDialog(activity);
        score.show();
        score.findViewById(R.id.oc_thank).performClick();
        assertFalse(score.isShowing());
        // "thanks" only closes: no other dialog appears and no activity is started.
        assertSame(score, ShadowDialog.getLatestDialog());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** The last event.php request with this sdk_action_id, or null. */
    private static Map<String, String> event(String id) {
        List<Map<String, String>> events = StubServer.events();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (id.equals(events.get(i).get("sdk_action_id"))) {
                return events.get(i);
            }
        }
        return null;
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** Clicks the user-centre cell whose title is this text. */
    static void clickText(Dialog dialog, String title) {
        View view = find(dialog.getWindow().getDecorView(), title);
        assertNotNull(title + " not shown", view);
        ((View) view.getParent()).performClick();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string exactly, or
     * null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
