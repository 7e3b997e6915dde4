/*
 * Shares links, photos, videos and sets of photos to Facebook through the SDK's ShareDialog, using
 * a lazily created singleton. Each outcome is reported to the caller's ApiCallBack as a
 * Constants.StatusCode value. Each share method checks its input, checks that a dialog can be
 * shown, makes sure the shared CallbackManager exists, builds a dialog on OcSDK's current
 * activity, registers a result callback and then shows the content. Share results reach those
 * callbacks only if the host activity forwards onActivityResult here with
 * FACEBOOK_SOCIAL_REQUEST_CODE.
 */
package com.bridevio.mobile.oversea.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.utils.DownloadUtil;
import com.bridevio.mobile.utils.FileUtils;
import com.bridevio.mobile.utils.LogUtil;

import java.io.File;
import java.util.List;

public class FacebookSocial {
    private static FacebookSocial mInstance;

    public static FacebookSocial getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookSocial();
        }
        return mInstance;
    }

    /**
     * Created lazily and shared by every dialog; onActivityResult passes results to it.
     */
    private CallbackManager mCallbackManager;
    public static final int FACEBOOK_SOCIAL_REQUEST_CODE = 1;
    /**
     * Share types for registerCallback; only PHOTO changes what onError does.
     */
    private final int PHOTO = 1;
    private final int LINK = 2;
    private final int VIDEO = 3;

    private FacebookSocial() {
    }

    private void initFacebook() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Every share type is gated on the link dialog check; on false the caller already has
     * FACEBOOK_SHARE_FAIL, so share methods just return.
     */
    private boolean canShow(ApiCallBack<String> apiCallBack) {
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            LogUtil.d("shareDialog can not show");
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "shareDialog can not show");
            return false;
        }
        return true;
    }

    public void shareLink(String contentUrl, String quote, ApiCallBack<String> apiCallBack) {
        if (TextUtils.isEmpty(contentUrl)) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "contentUrl 不能为空");
            return;
        }

        if (!canShow(apiCallBack)) {
            return;
        }

        initFacebook();
        ShareDialog shareDialog = new ShareDialog(OcSDK.getInstance().getActivity());
        registerCallback(shareDialog, apiCallBack, LINK, null);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl));

        // A null or empty quote leaves the quote unset.
        if (!TextUtils.isEmpty(quote)) {
            builder.setQuote(quote);
        }

        shareDialog.show(builder.build());


    }

    public void sharePhoto(String imgPath, ApiCallBack<String> apiCallBack) {
        if (TextUtils.isEmpty(imgPath)) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "imgPath 不能为空");
            return;
        }
        if (!canShow(apiCallBack)) {
            return;
        }
        // Any path containing the substring http, https included, is downloaded first, and
        // sharePhoto then runs again on the downloaded result.
        if (imgPath.contains("http")) {
            showHttpPic(imgPath, apiCallBack);
            return;
        }
        initFacebook();
        // The Uri from FileUtils.getUriForFile is also kept for the intent used on error.
        Uri fileUri = FileUtils.getUriForFile(imgPath);
        ShareDialog shareDialog = new ShareDialog(OcSDK.getInstance().getActivity());
        registerCallback(shareDialog, apiCallBack, PHOTO, fileUri);
        SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(fileUri).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        shareDialog.show(content);
    }

    private void showHttpPic(String imgUrl, ApiCallBack<String> apiCallBack) {
        DownloadUtil.downloadImagesByUrl(imgUrl, new ApiCallBack<String>() {
            @Override
            public void onFinished(int code, String data) {
                if (code == Constants.StatusCode.SUCCESS) {
                    // The returned string goes back through sharePhoto, which runs its input and
                    // dialog checks again.
                    sharePhoto(data, apiCallBack);
                } else {
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "download error");
                }
            }
        });
    }

    public void shareVideo(String localPath, ApiCallBack<String> apiCallBack) {
        if (TextUtils.isEmpty(localPath)) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "videoPath 不能为空");
            return;
        }

        if (!canShow(apiCallBack)) {
            return;
        }
        initFacebook();
        ShareDialog shareDialog = new ShareDialog(OcSDK.getInstance().getActivity());
        registerCallback(shareDialog, apiCallBack, VIDEO, null);
        // Unlike sharePhoto, this has no download step: the path is always wrapped as a file Uri.
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.fromFile(new File(localPath)))
                .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        shareDialog.show(videoContent);
    }

    public void shareMedium(List<String> imgPathList, ApiCallBack<String> apiCallBack) {
        // Only null is rejected; an empty list still reaches the dialog with no media added.
        if (imgPathList == null) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, "imgPathList 不能为空");
            return;
        }

        if (!canShow(apiCallBack)) {
            return;
        }
        initFacebook();
        ShareDialog shareDialog = new ShareDialog(OcSDK.getInstance().getActivity());
        // Registered with the VIDEO type, so an error is reported to apiCallBack instead of taking
        // the photo intent route.
        registerCallback(shareDialog, apiCallBack, VIDEO, null);
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        for (String path : imgPathList) {
            ShareMedia shareMedia = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(new File(path)))
                    .build();
            builder.addMedium(shareMedia);
        }
        // Each path is read as a local image file, and the dialog is shown in AUTOMATIC mode.
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * type selects the onError handling, and imageUri is used only for PHOTO; success and cancel
     * are reported the same way for every type.
     */
    private void registerCallback(ShareDialog shareDialog, ApiCallBack<String> apiCallBack, int type, Uri imageUri) {
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("share onSuccess");
                apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_SUCCESS, "");
            }

            @Override
            public void onCancel() {
                LogUtil.d("share onCancel");
                apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_CANCEL, "share cancel");
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                LogUtil.e("share onError:" + e.toString());
                // Photo shares fall back to the Facebook app via an intent
                if (type == PHOTO) {
                    // On this path apiCallBack gets no result.
                    startActivityShow(imageUri);
                } else {
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, e.toString());
                }
            }
        }, FACEBOOK_SOCIAL_REQUEST_CODE);

    }

    public void startActivityShow(Uri imageUri) {
        Activity activity = OcSDK.getInstance().getActivity();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Limiting the intent to this package means it resolves only when that app is installed.
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // On API 19 and below, read access is also granted directly to every package that can
        // handle the intent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // If nothing resolves, no activity starts and no one is told.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FACEBOOK_SOCIAL_REQUEST_CODE) {
            // Makes sure mCallbackManager is non-null before the result is passed on.
            initFacebook();
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
