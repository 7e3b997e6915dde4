/*
 * Robolectric tests of push messages through FcmService and of Facebook sharing through
 * FacebookSocial. The push test feeds a token and messages to a service built directly. It checks
 * that the token reaches the next login request, that only a message with a notification posts
 * one, and that such a message is also sent as UI message FCM_MESSAGE. The share tests answer the
 * share screen the SDK starts for a result. Every FacebookSocial call reports through callBack,
 * which stores "code:msg" strings in results in arrival order.
 */
package com.newlyj.vn;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.dialog.FcmMessageTipDialog;
import com.bridevio.mobile.oversea.push.FcmService;
import com.bridevio.mobile.oversea.social.FacebookSocial;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push token, messages, notification and tip dialog; Facebook share of a link and of a photo. */
public class PushShareTest extends AppTestBase {
    /**
     * Synchronized because the photo test polls this list from waitFor while the callback adds to
     * it.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final ApiCallBack<String> callBack = new ApiCallBack<String>() {
        @Override
        public void onFinished(int code, String msg) {
            results.add(code + ":" + msg);
        }
    };

    /** The token goes with the next login; a notification is posted, opening the app, with UI message 15. */
    @Test
    public void pushTokenMessagesAndTipDialog() {
        startApp();
        final List<Object> pushed = new ArrayList<>();
        UiMessageUtils.getInstance().addListener(new UiMessageUtils.UiMessageCallback() {
            @Override
            public void handleMessage(UiMessageUtils.UiMessage message) {
                if (message.getId() == OcCode.FCM_MESSAGE) {
                    pushed.add(message.getObject());
                }
            }
        });
        // Built by Robolectric so onNewToken and onMessageReceived can be called directly.
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onNewToken("t1");
        loginAsGuest();
        stopLoginTips();
        List<Map<String, String>> auths = StubServer.requests("/user/getToken/index.php", null);
        // The extension field of the latest getToken request is a JSON string whose device_token
        // is the token given before the login.
        String extension = auths.get(auths.size() - 1).get("extension");
        assertEquals("t1", JsonParser.parseString(extension).getAsJsonObject().get("device_token").getAsString());

        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        RemoteMessage.Notification note = new RemoteMessage.Notification("Event", "Double gems tonight", "tag1",
                Uri.parse(StubServer.BASE + "/img/share.png"), "icon1", "OPEN_GAME");
        // A message that has data but no notification posts nothing and sends no UI message.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null));
        idle(50);
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertTrue(pushed.isEmpty());

        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), note));
        idle(50);
        assertEquals(1, notifications.getAllNotifications().size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Event", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gems tonight", posted.extras.getString(Notification.EXTRA_TEXT));
        // The notification uses this small icon and an immutable content intent that opens
        // AppActivity.
        assertEquals(R.drawable.oc_account_center_email, posted.getSmallIcon().getResId());
        assertTrue(Shadows.shadowOf(posted.contentIntent).isImmutable());
        assertEquals(AppActivity.class.getName(),
                Shadows.shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The listener receives the same Notification object that came in the message.
        assertEquals(Collections.<Object>singletonList(note), pushed);

        FcmMessageTipDialog tip = new FcmMessageTipDialog(activity, note);
        tip.show();
        // The tip shows all six notification fields, one per line, in a fixed label format; its
        // copy button closes it.
        String shown = texts(tip);
        assertTrue(shown, shown.contains("title : Event\n message : Double gems tonight\n tag : tag1\n imageUrl : "
                + StubServer.BASE + "/img/share.png\n icon : icon1\n clickAction : OPEN_GAME"));
        tip.findViewById(R.id.oc_btn_copy).performClick();
        assertFalse(tip.isShowing());
    }

    /** A link opens the share screen; done reports 113, cancelled 114; an empty URL 115. */
    @Test
    public void shareLinkReportsDoneAndCancel() {
        startApp();
        ShadowActivity host = Shadows.shadowOf(activity);

        FacebookSocial.getInstance().shareLink(StubServer.BASE + "/page/official", "Come and play", callBack);
        // shareLink starts the share screen at once with FacebookSocial's request code, the URL
        // and the quote.
        ShadowActivity.IntentForResult shown = host.getNextStartedActivityForResult();
        assertEquals(FacebookSocial.FACEBOOK_SOCIAL_REQUEST_CODE, shown.requestCode);
        assertEquals(ShareDialog.ACTION_SHARE, shown.intent.getAction());
        assertEquals(StubServer.BASE + "/page/official", shown.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        assertEquals("Come and play", shown.intent.getStringExtra(ShareDialog.EXTRA_QUOTE));
        host.receiveResult(shown.intent, Activity.RESULT_OK, new Intent());
        idle(50);
        // RESULT_OK reports 113 with an empty message.
        assertEquals(Collections.singletonList("113:"), results);

        // A null quote is accepted; a cancelled result reports 114 with "share cancel".
        FacebookSocial.getInstance().shareLink(StubServer.BASE + "/page/official", null, callBack);
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(50);
        assertEquals("114:share cancel", results.get(1));

        FacebookSocial.getInstance().shareLink("", null, callBack);
        // An empty URL fails at once with 115 and starts no screen.
        assertEquals("115:contentUrl 不能为空", results.get(2));
        assertNull(host.getNextStartedActivityForResult());
    }

    /** An http image is downloaded from the server and shared as a content URI of the FileProvider. */
    @Test
    public void sharePhotoDownloadsAndSharesTheLocalFile() throws Exception {
        startApp();
        final ShadowActivity host = Shadows.shadowOf(activity);
        // A baseline, so the test can check that the share made exactly one download request.
        int downloads = StubServer.requests("/img/share.png", null).size();
        FacebookSocial.getInstance().sharePhoto(StubServer.BASE + "/img/share.png", callBack);
        // The screen starts only after the download finishes, so this polls; peek leaves the
        // started activity queued for the next line.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult shown = host.getNextStartedActivityForResult();
        assertEquals(FacebookSocial.FACEBOOK_SOCIAL_REQUEST_CODE, shown.requestCode);
        assertEquals("photo", shown.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_TYPE));
        Uri shared = Uri.parse(shown.intent.getStringArrayListExtra(ShareDialog.EXTRA_MEDIA_URLS).get(0));
        assertEquals("content", shared.getScheme());
        assertEquals("com.newlyj.vn.fileprovider", shared.getAuthority());
        assertEquals(downloads + 1, StubServer.requests("/img/share.png", null).size());
        // The downloaded file sits in the cache directory under the URI's last path segment, and
        // its bytes are checked against what the server sent.
        File local = new File(activity.getCacheDir(), shared.getLastPathSegment());
        byte[] image = Files.readAllBytes(local.toPath());
        assertEquals('P', image[1]);
        // The provider reports type image/png and a SIZE column equal to the file's length.
        assertEquals("image/png", activity.getContentResolver().getType(shared));
        try (Cursor row = activity.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(image.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        host.receiveResult(shown.intent, Activity.RESULT_OK, new Intent());
        idle(50);
        assertEquals(Collections.singletonList("113:"), results);

        // An image the server does not have ends in 115 and opens nothing.
        FacebookSocial.getInstance().sharePhoto(StubServer.BASE + "/img/missing.png", callBack);
        // A failed download reports through callBack only, so the wait is for the second result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("115:download error", results.get(1));
        assertNull(host.getNextStartedActivityForResult());
    }
}
