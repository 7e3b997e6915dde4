/*
 * Exercises the SDK's float ball and user-centre menu in a Robolectric AppActivity against the
 * StubServer: the items the menu lists as the server's settings change, the account copy and
 * delete actions, the gift centre, and the page or intent each item opens. A test starts the app,
 * may change StubServer.settings(), then logs in as a guest. login() waits until the kf.php reply
 * that follows has reached LoginControl and SPUtil, so the menu reflects those settings. Menu and
 * gift rows exist only after cells() has laid out the RecyclerView; titles, tap, giftNames and
 * giftRow all find rows by their text through it.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.activity.WebViewActivity;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.UserCenterBean;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.dialog.CustomerDialog;
import com.bridevio.mobile.dialog.DeleteDialog;
import com.bridevio.mobile.dialog.FloatMenuDialog;
import com.bridevio.mobile.dialog.GiftDialog;
import com.bridevio.mobile.dialog.WebviewDialog;
import com.bridevio.mobile.floatView.FloatView;
import com.bridevio.mobile.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The float ball, the user-centre menu, the gift centre and the web pages it opens. */
public class UserCenterTest extends AppTestBase {

    /** The menu follows the server's settings: each test starts from, and leaves, the defaults. */
    @Before
    @After
    public void restoreServer() {
        // Resetting before as well as after also covers a test that failed midway with its
        // settings changed.
        StubServer.reset();
    }

    /** The ball after a guest login, the menu's items in order (a Discord page among them), copy of the account name, delete. */
    @Test
    public void floatMenuShowsServerItemsAndRunsAccountActions() {
        startApp();
        // Set after init, so only the kf.php reply that follows the login carries it.
        userCenter("oc_discord", StubServer.BASE + "/page/discord");
        login();
        assertTrue(FloatView.getInstance().isShowing());

        // The ball's message page stops on a certificate error: cancel is the user's only answer.
        WebView page = findWebView(FloatView.getInstance().getContentView());
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // An expired-certificate error for the page's last loaded URL is handed straight to its
        // WebViewClient, which shows an alert.
        Shadows.shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, new SslError(SslError.SSL_EXPIRED,
                new SslCertificate("page", "ca", "", ""), Shadows.shadowOf(page).getLastLoadedUrl()));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is clicked before the negative one, yet a single "cancel" must be
        // recorded, so the positive button must not call proceed.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertEquals(Arrays.asList("cancel"), answers);

        // The order must match exactly. Discord takes the third place because the user_center
        // setting was replaced before login; with the defaults that place is Official site.
        FloatMenuDialog menu = openMenu();
        assertEquals(Arrays.asList("Link account", "Switch account", "Discord", "Top up", "Gifts", "News",
                "Customer service"), titles(menu));

        // The account line shows the OcToken user name; a click copies it to the clipboard and
        // raises a toast.
        String name = BaseInfo.getInstance().getOcToken().getUsername();
        TextView account = menu.findViewById(R.id.oc_account_id);
        assertEquals(name, account.getText().toString());
        account.performClick();
        assertEquals(name, clipboard());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Delete closes the menu and opens a DeleteDialog. That dialog is dismissed, so the next
        // openMenu finds the new menu as the latest dialog.
        menu.findViewById(R.id.oc_delete_account_id).performClick();
        idle(50);
        assertFalse(menu.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The Discord item starts WebViewActivity with the configured link as its url extra.
        tap(openMenu(), "Discord");
        Intent discord = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), discord.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/page/discord", discord.getStringExtra("url"));
    }

    /** The server's gifts are listed, a tap shows the code the server made, copy puts it on the clipboard. */
    @Test
    public void giftCentreShowsAndCopiesTheServersCode() {
        startApp();
        login();
        tap(openMenu(), "Gifts");
        final GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
        // The list arrives from the server asynchronously, so the wait is for two rows before
        // their names are compared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return giftNames(gifts).size() == 2;
            }
        });
        assertEquals(Arrays.asList("Starter pack", "Fan page pack"), giftNames(gifts));

        giftRow(gifts, "Fan page pack").performClick();
        // The wait ends when the latest dialog is no longer the gift list, which is when the code
        // alert has opened.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(ShadowDialog.getLatestDialog() instanceof GiftDialog);
            }
        });
        String userID = BaseInfo.getInstance().getOcToken().getUserID();
        // The stub keeps each code it hands out under the user id and the gift id joined by a bar.
        String code = StubServer.giftCodes().get(userID + "|g1002");
        assertNotNull(code);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert), texts(alert).contains("[Gift code][" + code + "]"));
        // The OK button both copies the code and closes the alert.
        alert.findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(code, clipboard());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        assertFalse(alert.isShowing());

        // A list the server refuses shows no rows.
        StubServer.settings().put("gift_ret", 0);
        // The gamecode request count is taken first, and the wait is for a newer request. idle
        // then lets the refused reply be handled before the rows are checked.
        final int asked = StubServer.requests("/user/sdk_passport.php", "gamecode").size();
        tap(openMenu(), "Gifts");
        GiftDialog refused = (GiftDialog) ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.requests("/user/sdk_passport.php", "gamecode").size() > asked;
            }
        });
        idle(100);
        assertTrue(giftNames(refused).isEmpty());
    }

    /** Official site, news, customer service and recharge each open their page with the expected URL. */
    @Test
    public void menuLinksOpenTheirPages() {
        startApp();
        login();

        // With the default user_center setting the menu has an Official site item, which starts
        // WebViewActivity.
        tap(openMenu(), "Official site");
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/page/official", web.getStringExtra("url"));
        // Setting up WebViewActivity from the same intent shows the page loads the url extra
        // unchanged.
        assertEquals(StubServer.BASE + "/page/official", loadedUrl(Robolectric.buildActivity(WebViewActivity.class, web).setup().get()));

        tap(openMenu(), "News");
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news instanceof WebviewDialog);
        // News opens in a WebviewDialog rather than an activity; startsWith lets the URL carry
        // more parameters after userid.
        String newsUrl = Shadows.shadowOf((WebView) news.findViewById(R.id.oc_web_view)).getLastLoadedUrl();
        String session = BaseInfo.getInstance().getSessionObj().getSessionid();
        assertTrue(newsUrl, newsUrl.startsWith(StubServer.BASE + "/page/news?from=u8&phpsessid=" + session
                + "&username=" + BaseInfo.getInstance().getOcToken().getUsername()
                + "&userid=" + BaseInfo.getInstance().getOcToken().getUserID()));
        news.dismiss();

        // The default -1 makes a missing web_type fail. Customer service passes 1 with the aihelp
        // page, and Top up passes 0 with the recharge page.
        tap(openMenu(), "Customer service");
        Intent customer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(1, customer.getIntExtra("web_type", -1));
        assertEquals(StubServer.BASE + "/page/aihelp", customer.getStringExtra("web_url"));

        tap(openMenu(), "Top up");
        Intent recharge = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(0, recharge.getIntExtra("web_type", -1));
        assertEquals(StubServer.BASE + "/page/recharge", recharge.getStringExtra("web_url"));
        // WebPayActivity adds the user name and uid to the recharge URL before it loads the page.
        String page = loadedUrl(Robolectric.buildActivity(WebPayActivity.class, recharge).setup().get());
        assertTrue(page, page.startsWith(StubServer.BASE + "/page/recharge?username="
                + BaseInfo.getInstance().getOcToken().getUsername() + "&uid=" + BaseInfo.getInstance().getOcToken().getUserID()));
    }

    /** The fan page in the browser or the Facebook app; CustomerDialog's mail and fan page entries. */
    @Test
    public void fanPageAndCustomerDialog() {
        startApp();
        // The oc_official_fans key makes the menu show a Fan page item. With no Facebook app
        // installed yet, the tap opens the link in a browser, with no package set.
        userCenter("oc_official_fans", StubServer.BASE + "/page/fans");
        login();

        tap(openMenu(), "Fan page");
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(StubServer.BASE + "/page/fans", browser.getDataString());
        assertNull(browser.getPackage());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        CustomerDialog customer = new CustomerDialog(activity, "floatMenu");
        customer.show();
        assertTrue(texts(customer), texts(customer).contains("[support@example.com]"));
        customer.findViewById(R.id.facebook_layout).performClick();
        Intent app = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getPackage());
        assertEquals("fb://facewebmodal/f?href=" + StubServer.BASE + "/page/fans", app.getDataString());
        assertFalse(customer.isShowing());

        customer = new CustomerDialog(activity, "floatMenu");
        customer.show();
        customer.findViewById(R.id.email_layout).performClick();
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // With no email app on the device the tap opens nothing and the dialog closes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        customer = new CustomerDialog(activity, "floatMenu");
        customer.show();
        customer.findViewById(R.id.email_layout).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(customer.isShowing());

        customer = new CustomerDialog(activity, "floatMenu");
        customer.show();
        // The back arrow reopens the float menu.
        customer.findViewById(R.id.head_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatMenuDialog);
    }

    /** Error paths: show_gift_center 0 drops the gift item, an empty news_url drops news. */
    @Test
    public void serverSettingsLeaveGiftAndNewsOut() {
        // show_gift_center is set before the start, so the init reply already carries it. news_url
        // is emptied after the start, so only the reply that follows login carries it; the list
        // lacks Gifts and News.
        StubServer.settings().put("show_gift_center", 0);
        startApp();
        StubServer.settings().put("news_url", "");
        login();
        assertEquals(Arrays.asList("Link account", "Switch account", "Official site", "Top up", "Customer service"),
                titles(openMenu()));
    }

    // ------------------------------------------------------------------ helpers

    /** A guest login (its tips stopped), then a wait until the kf.php reply that follows it has reached the SDK. */
    private void login() {
        // The link and news URL are read when login is called. The wait compares them with what
        // the SDK holds, so it ends only after the reply carrying the current settings has
        // arrived, not an earlier one. An emptied news_url must then equal the stored empty
        // string. The user_center setting must be a Map, or the cast fails.
        loginAsGuest();
        stopLoginTips();
        final Object link = ((Map<?, ?>) StubServer.settings().get("user_center")).get("link");
        final Object news = StubServer.settings().get("news_url");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<UserCenterBean> list = LoginControl.getInstance().userCenterBeanList;
                return !list.isEmpty() && link.equals(list.get(0).getLink()) && news.equals(SPUtil.getString("news_url_link"));
            }
        });
    }

    /**
     * Replaces the whole user_center setting with one entry holding this key and link; login()
     * later reads its link back to know when the reply has landed.
     */
    private static void userCenter(String key, String link) {
        Map<String, String> uc = new LinkedHashMap<>();
        uc.put("key", key);
        uc.put("link", link);
        StubServer.settings().put("user_center", uc);
    }

    /** A tap on the float ball; returns the menu it opens. */
    private FloatMenuDialog openMenu() {
        // The click on the ball image opens the menu. The cast fails if some other dialog is the
        // latest one.
        FloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows).performClick();
        idle(50);
        return (FloatMenuDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (View cell : cells(dialog)) {
            out.add(((TextView) cell.findViewById(R.id.oc_float_menu_title)).getText().toString());
        }
        return out;
    }

    /**
     * Clicks the first row with this title and idles so its dialog or activity start happens. With
     * no match it fails, listing the titles that are there.
     */
    private static void tap(Dialog menu, String title) {
        for (View cell : cells(menu)) {
            if (title.equals(((TextView) cell.findViewById(R.id.oc_float_menu_title)).getText().toString())) {
                cell.performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + titles(menu));
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, and the test never draws
     * it. Width is exactly 1000 and height at most 4000, so only rows that fit within that height
     * are returned.
     */
    private static List<View> cells(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.oc_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /**
     * Reads each row's gift name through the same layout step, so it is empty while the list has
     * not arrived or was refused.
     */
    private static List<String> giftNames(Dialog gifts) {
        List<String> out = new ArrayList<>();
        for (View row : cells(gifts)) {
            out.add(((TextView) row.findViewById(R.id.oc_gift_name)).getText().toString());
        }
        return out;
    }

    private static View giftRow(Dialog gifts, String name) {
        for (View row : cells(gifts)) {
            if (name.equals(((TextView) row.findViewById(R.id.oc_gift_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no gift " + name);
    }

    /**
     * Reads the first item of the primary clip; it throws when nothing has been copied yet.
     */
    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Finds the page's WebView under the window's decor view and returns the last URL loaded into
     * it.
     */
    private static String loadedUrl(Activity page) {
        return Shadows.shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

}
