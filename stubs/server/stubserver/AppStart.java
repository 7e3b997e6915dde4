// Start command (not a test): starts the app under Robolectric, as the launcher would on a device, with the stand-in
// SDK server, and prints what the app shows. Run: mvn -q test -Dtest=AppStart -Dscenario=NAME, NAME one of
// normal (init 16), review (server hidewindow 1: init 17), deny (a storage permission refused), down (no server: init 18).
package stubserver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bridevio.mobile.permissions.Permissions;
import com.dx.JsBridge;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String scenario = System.getProperty("scenario", "normal");

    // Before the application is created, so that its start-up requests reach the server.
    @BeforeClass
    public static void startServer() {
        System.out.println("== scenario: " + scenario);
        if (!"down".equals(scenario)) {
            StubServer.start();
            StubServer.settings().put("hidewindow", "review".equals(scenario) ? 1 : 0);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : storage) {
            // Grants the storage permissions up front through Robolectric, where a device would
            // ask the user; in the deny scenario, READ_MEDIA_IMAGES alone stays ungranted.
            if (!("deny".equals(scenario) && permission.equals(Manifest.permission.READ_MEDIA_IMAGES))) {
                Shadows.shadowOf(app).grantPermissions(permission);
            }
        }
        final Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(500);
        if ("deny".equals(scenario)) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(Permissions.FRAGMENT_TAG);
            System.out.println("system asks for: " + Manifest.permission.READ_MEDIA_IMAGES);
            // Hands the permissions fragment a refusal for request code 1024 directly, in place of
            // the system permission dialog a device would show and the user would answer.
            fragment.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    new int[]{PackageManager.PERMISSION_DENIED});
            idle(500);
            show(ShadowDialog.getLatestDialog());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("tap: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(200);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
            System.out.println("opened: " + next.getAction() + " " + next.getData());
            return;
        }
        boolean answered = waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GameSdkBridge.getGameSdkConfig("").contains("\"\"");
            }
        }, "down".equals(scenario) ? 3000 : 15000);
        idle(500);
        String config = GameSdkBridge.getGameSdkConfig("");
        String code = config.contains("\"0\"") ? "16 (official)" : config.contains("\"1\"") ? "17 (review)" : "18 (failure)";
        System.out.println("init result: " + code + (answered || "down".equals(scenario) ? "" : " (no answer in time)"));
        System.out.println("getGameSdkConfig: " + config);
        show(ShadowDialog.getLatestDialog());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (AdjustEvent event : Adjust.TRACKED_EVENTS) {
            System.out.println("Adjust event: " + event);
        }
        System.out.println("JS calls: " + JsBridge.CALLS.size());
        StubServer.stop();
    }

    private static void show(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? "[" + text + "]" : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Main-thread work the app posts, such as Task listeners, runs when the looper is
            // idled here, between the 20 ms sleeps, not on its own as on a device.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    private static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
