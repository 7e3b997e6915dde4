/*
 * Runs library examples under Robolectric and checks their visible effects. A device record sent
 * by DataReport is read back from StubServer field by field, and its failures are seen only as log
 * lines under the "gamesdk:DataReport" tag. Pages are pushed and popped inside a SplashDialog.
 * State widgets are driven by touch events sent through their parent layout, and each widget's
 * state is read back as the colour of its current GradientDrawable. The query-string helpers are
 * checked on sorted output and on odd input. The inherited waitFor and idle wait for asynchronous
 * work before each assertion.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.libs.data.DataReport;
import org.cocos2dx.javascript.libs.ui.StateButton;
import org.cocos2dx.javascript.libs.ui.StateCheckBox;
import org.cocos2dx.javascript.libs.ui.StateImageButton;
import org.cocos2dx.javascript.libs.ui.StateImageSrcView;
import org.cocos2dx.javascript.libs.ui.StateRelativeLayout;
import org.cocos2dx.javascript.libs.ui.StateView;
import org.cocos2dx.javascript.libs.ui.ViewController;
import org.cocos2dx.javascript.libs.utils.DrawableUtil;
import org.cocos2dx.javascript.libs.utils.UDIDUtil;
import org.cocos2dx.javascript.libs.utils.Util;
import org.cocos2dx.javascript.service.base.splash.SplashDialog;
import org.cocos2dx.javascript.service.base.splash.SplashView;
import org.cocos2dx.javascript.warp.BuglyWrapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The README's library examples, run as written there, and what they show.
 */
public class LibraryTest extends AppTestBase {
    /**
     * Application context, used by the widgets and DataReport; the dialog and page tests build
     * their own Activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // README example "Pages in a dialog": two pages.
    public static class FirstPage extends ViewController {
        /**
         * Stays null until SecondPage finishes with a result; the test reads it after finish
         * returns.
         */
        public Bundle result;

        @Override
        public View oncreatView(Context context) {
            // The dialog test checks that this view's background is a BitmapDrawable 32 pixels
            // wide.
            return new SplashView(context);            // the asset daxiang/drawable/screenBg.png
        }

        /**
         * Keeps only the Bundle; requestCode and resultCode are ignored here.
         */
        @Override
        protected void onViewResult(int requestCode, int resultCode, Bundle bundle) {
            result = bundle;                           // what the second page handed back
        }
    }

    public static class SecondPage extends ViewController {
        @Override
        public View oncreatView(Context context) {
            // This text is what the test matches to know the second page is on top.
            TextView text = new TextView(context);
            text.setText("Choose a colour");
            return text;
        }
    }

    @Test
    public void deviceRecordReachesTheServer() {
        // Build fields are set before record is called so the brand and model sent can be compared
        // with known values.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setBoard("exynos2100");
        ShadowBuild.setModel("SM-G991B");
        // Records already stored, so this test's record is the one at index from, assuming no
        // other record arrives in between.
        final int from = StubServer.deviceRecords().size();
        // README example "Device record"
        String base = StubServer.BASE;                 // the stand-in server, e.g. http://127.0.0.1:18765
        DataReport.record(base, "login", "gp", context);

        // Waits for both the stored record and the logged 200, so the test does not assume the
        // upload is done when record returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.deviceRecords().size() > from && logged("statusCode1:200");
            }
        });
        Map<String, Object> record = StubServer.deviceRecords().get(from);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        assertEquals(UDIDUtil.getUdid(context), record.get("udid"));
        // The imei field is sent as an empty string.
        assertEquals("", record.get("imei"));
        assertEquals("samsung", record.get("brand"));
        assertEquals("SM-G991B", record.get("model"));
        assertEquals(Locale.getDefault().getLanguage(), record.get("lang"));
        // Width by height in pixels; a 480 by 800 screen gives "480x800".
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, record.get("resolution"));
        assertEquals(Build.VERSION.RELEASE, record.get("version"));
        assertEquals("android", record.get("os"));
        assertEquals("login", record.get("type"));
        assertEquals("gp", record.get("channel"));
        // Exactly ten fields, so adding or dropping one fails the test.
        assertEquals(10, record.size());
    }

    /**
     * Neither a server error nor an unreachable server throws from record; both only log a status
     * and store nothing.
     */
    @Test
    public void deviceRecordFailuresAreOnlyLogged() {
        int from = StubServer.deviceRecords().size();
        // A path the server does not know: its 404 is logged.
        DataReport.record(StubServer.BASE + "/old", "login", "gp", context);
        // A 404 answer is logged under the statusCode2 prefix, not statusCode1.
        awaitLog("statusCode2:404");
        // Stopping inside try-finally restarts the server for later tests even if awaiting the log
        // fails.
        StubServer.stop();
        try {
            DataReport.record(StubServer.BASE, "login", "gp", context);
            // With no server there is no HTTP answer, and the logged status is 0.
            awaitLog("statusCode2:0");
        } finally {
            StubServer.start();
        }
        // The count is unchanged: neither failing call stored a record.
        assertEquals(from, StubServer.deviceRecords().size());
    }

    @Test
    public void pagesInTheSplashDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // README example "Pages in a dialog"
        SplashDialog dialog = new SplashDialog(activity, FirstPage.class);
        dialog.show();
        // getLastViewFrame returns the page on top, here the one the dialog was created with.
        FirstPage first = (FirstPage) dialog.getViewManager().getLastViewFrame();
        assertTrue(dialog.isShowing());
        // The dialog's root layout shows the top page's view as its only child.
        assertSame(first.getView(), dialog.getRootLayout().getChildAt(0));
        assertEquals(32, ((BitmapDrawable) first.getView().getBackground()).getBitmap().getWidth());

        first.startViewForResult(SecondPage.class, 1);
        ViewController second = dialog.getViewManager().getLastViewFrame();
        assertEquals("Choose a colour", ((TextView) dialog.getRootLayout().getChildAt(0)).getText());
        // One child only: the second page's view replaces the first one's rather than stacking on
        // it.
        assertEquals(1, dialog.getRootLayout().getChildCount());

        Bundle picked = new Bundle();
        picked.putString("colour", "blue");
        second.setResult(1, picked);                   // result codes are 0 or more
        second.finish();                               // back on the first page, first.result holds "colour"
        assertSame(first.getView(), dialog.getRootLayout().getChildAt(0));
        assertEquals("blue", first.result.getString("colour"));

        // Started without a request code, so closing it must not change first.result.
        first.startView(SecondPage.class);
        dialog.onBackPressed();                        // the back key closes the second page
        assertSame(first.getView(), dialog.getRootLayout().getChildAt(0));
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();                        // and then the first page and the dialog
        assertFalse(dialog.isShowing());
        // Closing the dialog also removes the last page view from the root layout.
        assertEquals(0, dialog.getRootLayout().getChildCount());
    }

    @Test
    public void stateControlsAndQueryStrings() {
        // README example "State controls"
        StateButton button = new StateButton(context);
        // The first drawable is the normal state and the second the pressed state, as the
        // grey-at-rest, blue-on-down checks show.
        button.setViewStates(DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8));
        StateImageButton imageButton = new StateImageButton(context,
                DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8));
        imageButton.setClickable(true);
        StateImageSrcView icon = new StateImageSrcView(context);
        icon.setViewStates(DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8));
        icon.setClickable(true);
        StateView tab = new StateView(context);
        tab.setViewStates(DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8));
        // Text colour follows the same states: black at rest, white while pressed.
        tab.setTextColor(Color.BLACK, Color.WHITE);
        tab.setClickable(true);
        StateRelativeLayout row = new StateRelativeLayout(context);
        row.setViewStates(DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8));
        row.setClickable(true);
        final StateCheckBox box = new StateCheckBox(context);
        // Unchecked and checked drawables, plus the layout params passed with them.
        box.setViewStates(DrawableUtil.generateDrable(Color.GRAY, 8), DrawableUtil.generateDrable(Color.BLUE, 8),
                new RelativeLayout.LayoutParams(48, 48));
        box.setText("off");
        // The listener renames the label so the checked state can be checked through the text.
        box.setOnCheckedChangeListener(new StateCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                box.setText(isChecked ? "on" : "off");
            }
        });

        Map<String, String> params = Util.getStringToMap("roomid=12345&restaurantid=1001");
        String query = Util.getMapToString(params);    // "restaurantid=1001&roomid=12345" (keys sorted)

        // Shown on a page, as a game would, so that a released view's pressed state clears.
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Each widget gets 100 by 50 pixels in a vertical column, so a touch at its top left
        // corner plus one lands inside it.
        for (View view : new View[]{button, imageButton, icon, tab, row, box}) {
            page.addView(view, new LinearLayout.LayoutParams(100, 50));
        }
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        // Running the looper lays the page out, so getLeft and getTop hold real positions before
        // any touch.
        idle(0);
        // icon and box are left out: icon swaps its src drawable, and box holds an image child, so
        // both are checked on their own.
        View[] backgrounds = {button, imageButton, tab, row};
        for (View view : backgrounds) {
            assertEquals(Color.GRAY, colour(view.getBackground()));
            touch(view, MotionEvent.ACTION_DOWN);
            assertEquals(Color.BLUE, colour(view.getBackground()));
            touch(view, MotionEvent.ACTION_UP);
            assertEquals(Color.GRAY, colour(view.getBackground()));
        }
        // A touch that the page takes over (CANCEL) leaves the button grey.
        touch(imageButton, MotionEvent.ACTION_DOWN);
        touch(imageButton, MotionEvent.ACTION_CANCEL);
        assertEquals(Color.GRAY, colour(imageButton.getBackground()));
        touch(tab, MotionEvent.ACTION_DOWN);
        assertEquals(Color.WHITE, tab.getCurrentTextColor());
        touch(tab, MotionEvent.ACTION_CANCEL);
        assertEquals(Color.BLACK, tab.getCurrentTextColor());
        assertEquals(Color.GRAY, colour(icon.getDrawable()));
        touch(icon, MotionEvent.ACTION_DOWN);
        assertEquals(Color.BLUE, colour(icon.getDrawable()));
        touch(icon, MotionEvent.ACTION_UP);
        assertEquals(Color.GRAY, colour(icon.getDrawable()));

        // The check box holds its image at index 0 and its label at index 1.
        ImageView boxImage = (ImageView) box.getChildAt(0);
        TextView boxText = (TextView) box.getChildAt(1);
        assertEquals(Color.GRAY, colour(boxImage.getDrawable()));
        // A full down and up toggles the box; a down followed by CANCEL leaves it as it was.
        touch(box, MotionEvent.ACTION_DOWN);
        touch(box, MotionEvent.ACTION_UP);
        assertEquals(Color.BLUE, colour(boxImage.getDrawable()));
        assertEquals("on", boxText.getText());
        touch(box, MotionEvent.ACTION_DOWN);
        touch(box, MotionEvent.ACTION_UP);
        assertEquals(Color.GRAY, colour(boxImage.getDrawable()));
        assertEquals("off", boxText.getText());
        touch(box, MotionEvent.ACTION_DOWN);
        touch(box, MotionEvent.ACTION_CANCEL);
        assertEquals(Color.GRAY, colour(boxImage.getDrawable()));
        assertEquals("off", boxText.getText());
        // The game's SDK classes take a touch without a wrapped handler.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // false means the wrapper did not consume the event.
        assertFalse(new BuglyWrapper().dispatchTouchEvent(down));

        assertEquals("1001", params.get("restaurantid"));
        assertEquals("12345", params.get("roomid"));
        assertEquals(2, params.size());
        assertEquals("restaurantid=1001&roomid=12345", query);
        // An empty string gives null, not an empty map.
        assertNull(Util.getStringToMap(""));
        // "a=" gives an empty value, "b=x=y" splits at the first '=' only, and "c" with no '='
        // maps to an empty value.
        Map<String, String> odd = Util.getStringToMap("a=&b=x=y&c");
        assertEquals("", odd.get("a"));
        assertEquals("x=y", odd.get("b"));
        assertEquals("", odd.get("c"));
    }

    /** A finger on the view's top left corner, through its page as the screen delivers it. */
    private static void touch(View view, int action) {
        // Positions are in the parent's coordinates, so the view's left and top plus one pixel hit
        // the view through normal dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getLeft() + 1, view.getTop() + 1, 0);
        ((View) view.getParent()).dispatchTouchEvent(event);
        // The event goes back to the pool once dispatch has returned.
        event.recycle();
        // Runs work posted during dispatch before the caller reads the new state.
        idle(0);
    }

    private static int colour(Drawable drawable) {
        // getCurrent returns the drawable of the current state, assumed to be a GradientDrawable;
        // its colour list's default colour is the one compared.
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gamesdk:DataReport")) {
            // A prefix match: "statusCode2:0" does not match a line starting with
            // "statusCode2:404", since the characters after the colon differ.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static void awaitLog(final String text) {
        // Waits until a line with the given prefix is logged.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged(text);
            }
        });
    }
}
