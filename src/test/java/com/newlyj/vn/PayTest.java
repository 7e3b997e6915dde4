/*
 * Robolectric tests that drive the game's pay call, GameSdkBridge.pay, and check what follows
 * inside the SDK: the guards before paying, the route picked by StubServer's h5_status setting
 * (web page, Google Play or MyCard), the order state StubServer keeps, and the result ids sent to
 * the SDK listener. A static recorder collects every UI message id. @Before registers it and
 * clears the message list, the logged analytics events and the paying flag, so each test starts
 * with no payment open, and @After resets StubServer. Most tests log in as a guest first, then
 * call gamePays, which gets past the binding tip a guest without binding is shown. Results arrive
 * later, so they are awaited by polling rather than read at once.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.dialog.BindingEmailTipDialog;
import com.bridevio.mobile.dialog.RechargeDialog;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.dx.JsBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import tw.com.mycard.paymentsdk.baseLib.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game's pay call; Google Play, web page, MyCard and the recharge choice. */
public class PayTest extends AppTestBase {
    /**
     * The full request the tests send. A JSON holding only productId, or text that is not JSON, is
     * refused (see the first test). The web page test expects productId, nPrice, roleName and
     * extraInfo to reach the page URL as product_id, price, role_name and ext.
     */
    static final String PAY = "{\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
            + "\"nPrice\":0.99,\"extraInfo\":\"cp-1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":12,"
            + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"vip\":2}";
    /** Every UI message id the SDK sends (5 paid, 6 failed, 7 cancelled reach the game's SDK listener). */
    static final List<Integer> MESSAGES = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Registered in record(). It appends each message id in arrival order, and payResults depends
     * on that order when it compares lists.
     */
    private static final UiMessageUtils.UiMessageCallback RECORDER = new UiMessageUtils.UiMessageCallback() {
        @Override
        public void handleMessage(UiMessageUtils.UiMessage message) {
            MESSAGES.add(message.getId());
        }
    };

    @Before
    public void record() {
        UiMessageUtils.getInstance().addListener(RECORDER);
        MESSAGES.clear();
        // Cleared so that the search for pay_finish in the Google Play test sees only events
        // logged by that test.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        // Reset so a payment left open by an earlier test cannot block the first pay call of this
        // one.
        PayControl.getInstance().isPaying = false;
    }

    @After
    public void resetServer() {
        StubServer.reset();
    }

    /**
     * A guest login; the login tip's own timer (real time) would later open a second binding tip, so it
     * is stopped and a tip it already opened is closed, leaving the pay's tip the only one.
     */
    private void loginGuest() {
        loginAsGuest();
        idle(50);
        stopLoginTips();
        idle(50);
        // The lookup runs again after each dismiss because more than one binding tip may be
        // showing; the loop ends when bindTip finds none.
        for (Dialog tip = bindTip(); tip != null; tip = bindTip()) {
            tip.dismiss();
        }
    }

    /** The game's pay call past the double-click window; a guest without binding cancels the bind tip. */
    private void gamePays() {
        // Moving the shadow clock 3 s on puts this call past the double-click window, so two
        // payments in one test are not refused with the click tip.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertEquals("start pay by android", GameSdkBridge.pay(PAY));
        idle(100);
        // Cancel on the binding tip goes on to the payment rather than ending it (see the first
        // test). If no tip is showing, bindTip returns null and this line throws.
        bindTip().findViewById(R.id.oc_btn_cancel).performClick();
    }

    /**
     * getShownDialogs also keeps dialogs that were already dismissed, so the isShowing check is
     * what limits the result to a live tip.
     */
    private static Dialog bindTip() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BindingEmailTipDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Waits until the SDK listener heard as many pay results as expected, then checks them. */
    private void awaitPayResults(final Integer... expected) {
        // Waits only for the count. The exact list compare afterwards also fails if more results
        // than expected have arrived, or if they came in another order. MESSAGES builds up over a
        // whole test, so later calls list earlier results too, e.g. (CANCEL, SUCCESS).
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payResults().size() >= expected.length;
            }
        });
        assertEquals(Arrays.asList(expected), payResults());
    }

    /** The pay results the SDK listener heard, in order. */
    private static List<Integer> payResults() {
        List<Integer> out = new ArrayList<>();
        // The lock guards the iteration, because other threads may add to the synchronized list
        // while it is read.
        synchronized (MESSAGES) {
            for (Integer id : MESSAGES) {
                // An inclusive range, so all three result ids pass and every other message is
                // dropped.
                if (id >= OcCode.PAY_SUCCESS && id <= OcCode.PAY_CANCEL) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    /**
     * Counts the requests StubServer recorded for path that match doValue; the tests pass
     * "payType" for /user/state.php and null elsewhere.
     */
    private static int requests(String path, String doValue) {
        return StubServer.requests(path, doValue).size();
    }

    private static String toast() {
        // Tests call ShadowToast.reset first and then expect null here when no toast has been
        // shown since.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void gamePayIsGuardedAndReachesTheServersRoute() throws Exception {
        startApp();
        GameSdkBridge.pay(PAY);
        idle(100);
        // Before any login, the pay call only shows the not-logged-in toast.
        assertEquals(activity.getString(R.string.oc_not_login), toast());

        loginGuest();
        ShadowToast.reset();
        // A bad request is refused through the bridge's return value alone: no binding tip and no
        // toast follow.
        assertEquals("支付传参有误", GameSdkBridge.pay("{\"productId\":\"gem_60\"}"));
        assertEquals("支付传参有误", GameSdkBridge.pay("not json"));
        idle(100);
        assertNull(bindTip());
        assertNull(toast());

        // A guest with no binding is asked to bind first; a second tap at once is refused.
        StubServer.settings().put("h5_status", 1);
        // The clock moves on so this call starts fresh. The next call made at once falls inside
        // the window, gets the click tip, and sends no payType request to /user/state.php.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        GameSdkBridge.pay(PAY);
        idle(100);
        Dialog tip = bindTip();
        assertNotNull(tip);
        GameSdkBridge.pay(PAY);
        idle(100);
        assertEquals(activity.getString(R.string.oc_click_tip), toast());
        assertEquals(0, requests("/user/state.php", "payType"));

        // Cancel goes on to pay: the server picks the web page, which opens with the pay params.
        tip.findViewById(R.id.oc_btn_cancel).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent started = null;
        // Polls for up to 10 s of real time, because the activity starts only after the server's
        // payType answer comes back.
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            idle(20);
            started = shadow.getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, requests("/user/state.php", "payType"));
        String payUrl = StubServer.BASE + "/pay/web";
        assertEquals(payUrl, started.getStringExtra("web_url"));
        // The page is built from the very intent that was started, so the URL it loads comes from
        // the extras the SDK put there.
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started).setup().get();
        // The WebView is taken as the first child of the page's content view.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(payUrl + "?"));
        // Each field of the request must appear in the query string, e.g. nPrice 0.99 as
        // price=0.99 and extraInfo cp-1 as ext=cp-1.
        assertTrue(loaded, loaded.contains("product_id=gem_60") && loaded.contains("price=0.99")
                && loaded.contains("role_name=Hero") && loaded.contains("ext=cp-1"));
    }

    @Test
    public void googlePlayCancelThenApprovedPurchaseIsConfirmed() throws Exception {
        startApp();
        loginGuest();
        // The current size of JsBridge.CALLS marks where awaitJs starts, so it only finds the
        // callback for this payment.
        int from = JsBridge.CALLS.size();
        gamePays();
        awaitPayResults(OcCode.PAY_CANCEL);
        // With no approval, the purchase ends cancelled. The game gets errCode 2 and the listener
        // gets PAY_CANCEL, while the order StubServer issued stays "issued".
        assertEquals(2, new JSONObject(awaitJs("callPayCallback", from)).getInt("errCode"));
        assertEquals(1, StubServer.orders().size());
        assertEquals("issued", StubServer.orders().get(0).status);

        // A new payment is accepted after the cancel, and this time the test approves the purchase.
        ShadowToast.reset();
        BillingClient.approveNextPurchase();
        from = JsBridge.CALLS.size();
        gamePays();
        // The list holds both payments' results: the earlier cancel, then this success.
        awaitPayResults(OcCode.PAY_CANCEL, OcCode.PAY_SUCCESS);
        assertEquals(0, new JSONObject(awaitJs("callPayCallback", from)).getInt("errCode"));
        assertNull(toast());
        assertEquals(2, StubServer.orders().size());
        StubServer.Order paid = StubServer.orders().get(1);
        assertEquals("paid", paid.status);
        assertEquals("google", paid.paidBy);
        assertEquals("gem_60", paid.productId);
        Bundle finish = null;
        // The loop keeps the last pay_finish event, which belongs to the paid order.
        for (Pair<String, Bundle> e : FirebaseAnalytics.LOGGED_EVENTS) {
            if ("pay_finish".equals(e.first)) {
                finish = e.second;
            }
        }
        assertNotNull(finish);
        // The analytics price is the request's nPrice as a float, and orderid must match the order
        // StubServer marked paid.
        assertEquals(0.99f, finish.getFloat(FirebaseAnalytics.Param.PRICE), 0.0001f);
        assertEquals(paid.orderID, finish.getString("orderid"));
    }

    @Test
    public void myCardCancelThenPaidResultIsConfirmed() throws Exception {
        // Set before startApp, so the route chosen for every payment in this test is MyCard.
        StubServer.settings().put("h5_status", 3);
        startApp();
        loginGuest();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        gamePays();
        ShadowActivity.IntentForResult screen = awaitMyCardScreen(shadow);
        StubServer.Order order = StubServer.orders().get(0);
        // The MyCard screen receives the authCode of the order StubServer issued for this payment.
        assertEquals(order.authCode, screen.intent.getStringExtra("authCode"));
        // A cancelled result reports PAY_CANCEL and leaves the order unpaid.
        shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        awaitPayResults(OcCode.PAY_CANCEL);
        assertEquals("issued", StubServer.order(order.orderID).status);

        gamePays();
        screen = awaitMyCardScreen(shadow);
        order = StubServer.orders().get(1);
        // facTradeSeq names this second order. With these returnCode and payResult values, the
        // order is confirmed as paid by mycard.
        JSONObject result = new JSONObject().put("returnCode", 1).put("payResult", 3)
                .put("facTradeSeq", order.orderID).put("myCardTradeNO", "MC0001").put("amount", "0.99");
        shadow.receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        awaitPayResults(OcCode.PAY_CANCEL, OcCode.PAY_SUCCESS);
        assertEquals("paid", StubServer.order(order.orderID).status);
        assertEquals("mycard", StubServer.order(order.orderID).paidBy);
    }

    /**
     * Polls until the SDK starts an activity for a result. A one-element array carries the value
     * out of the anonymous Callable, and the request code and action are checked before it is
     * returned.
     */
    private ShadowActivity.IntentForResult awaitMyCardScreen(final ShadowActivity shadow) {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadow.getNextStartedActivityForResult();
                return found[0] != null;
            }
        });
        assertEquals(9999, found[0].requestCode);
        assertEquals("tw.com.mycard.paymentsdk.PAY", found[0].intent.getAction());
        return found[0];
    }

    @Test
    public void rechargeDialogOpensTheWebPageOrGooglePlay() {
        startApp();
        loginGuest();
        OCPayParams params = new OCPayParams();
        params.setProductId("gem_120");
        params.setProductName("120 gems");
        params.setPrice(1.99f);
        params.setRoleName("Hero");
        params.setPayUrl(StubServer.BASE + "/pay/web");
        // The dialog is opened directly with its own params, not through the game's pay call, so
        // there is no binding tip and no double-click guard.
        RechargeDialog dialog = new RechargeDialog(activity, params);
        dialog.show();
        dialog.findViewById(R.id.oc_web_pay).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        OCPayParams bean = (OCPayParams) started.getSerializableExtra("bean");
        assertEquals("gem_120", bean.getProductId());
        // The bean carries serverId and productDesc values that this test never set on params.
        assertEquals("1", bean.getServerId());
        assertEquals("商品", bean.getProductDesc());
        assertTrue(!dialog.isShowing());

        dialog = new RechargeDialog(activity, params);
        dialog.show();
        dialog.findViewById(R.id.oc_google_pay).performClick();
        // The Google button starts a purchase that is not approved, so it ends in PAY_CANCEL. The
        // order still records the dialog's product name, and price 1.99 as the string "1.99".
        awaitPayResults(OcCode.PAY_CANCEL);
        assertEquals(1, StubServer.orders().size());
        assertEquals("120 gems", StubServer.orders().get(0).productName);
        assertEquals("1.99", StubServer.orders().get(0).money);
    }

    @Test
    public void serverRefusesAnOrderOrAPurchaseItDidNotIssue() throws Exception {
        startApp();
        loginGuest();
        // With refuse_order set, the order request fails: the listener gets PAY_FAILED, the toast
        // shows StubServer's refuse_order_msg, and no order is stored.
        StubServer.settings().put("refuse_order", true);
        gamePays();
        awaitPayResults(OcCode.PAY_FAILED);
        idle(50);
        assertEquals(StubServer.settings().get("refuse_order_msg"), toast());
        assertTrue(StubServer.orders().isEmpty());
        // A refusal with an error code other than 0 fails the payment too, and the next one goes ahead.
        StubServer.settings().put("refuse_order_ret", -1);
        gamePays();
        awaitPayResults(OcCode.PAY_FAILED, OcCode.PAY_FAILED);

        // The order is issued, then the server forgets it before the approved purchase is checked.
        StubServer.settings().put("refuse_order", false);
        BillingClient.approveNextPurchase();
        gamePays();
        // Runs main looper tasks one at a time until the order exists. StubServer.reset can then
        // run after the order is issued but before the approved purchase is checked.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (StubServer.orders().isEmpty() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // Clearing StubServer here means the google_callback request, made exactly once, finds no
        // order. The payment then fails a third time and no order remains.
        StubServer.reset();
        awaitPayResults(OcCode.PAY_FAILED, OcCode.PAY_FAILED, OcCode.PAY_FAILED);
        assertEquals(1, requests("/pay/sdk/google_callback.php", null));
        assertTrue(StubServer.orders().isEmpty());
    }
}
