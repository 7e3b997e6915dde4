// Stand-in for the Facebook share SDK's ShareDialog: starts the Facebook share screen for a result and
// reports that result (done, cancelled, or an "error" extra) to the callback registered for its request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.katana.SHARE";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_MEDIA_URLS = "media_urls";
    public static final String EXTRA_MODE = "mode";
    /** Result extras the share screen (a host or test) may hand back. */
    public static final String EXTRA_ERROR = "error";

    /**
     * Only AUTOMATIC exists here; the Facebook SDK's ShareDialog.Mode also offers NATIVE, WEB and
     * FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private int requestCode = 1;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true here, whatever the content type; the SDK's canShow returns false when
        // neither the Facebook app nor a web dialog can show that type.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_MODE, mode.name());
        ArrayList<String> mediaUrls = new ArrayList<>();
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_CONTENT_TYPE, "link");
            intent.putExtra(EXTRA_CONTENT_URL, String.valueOf(link.getContentUrl()));
            intent.putExtra(EXTRA_QUOTE, link.getQuote());
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_CONTENT_TYPE, "photo");
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                mediaUrls.add(String.valueOf(photo.getImageUrl()));
            }
        } else if (content instanceof ShareVideoContent) {
            intent.putExtra(EXTRA_CONTENT_TYPE, "video");
            mediaUrls.add(String.valueOf(((ShareVideoContent) content).getVideo().getLocalUrl()));
        } else if (content instanceof ShareMediaContent) {
            intent.putExtra(EXTRA_CONTENT_TYPE, "media");
            for (ShareMedia medium : ((ShareMediaContent) content).getMedia()) {
                mediaUrls.add(String.valueOf(medium instanceof SharePhoto
                        ? ((SharePhoto) medium).getImageUrl() : ((ShareVideo) medium).getLocalUrl()));
            }
        }
        intent.putStringArrayListExtra(EXTRA_MEDIA_URLS, mediaUrls);
        Log.i("ShareDialogStandIn", "show " + intent.getExtras() + " requestCode=" + requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
