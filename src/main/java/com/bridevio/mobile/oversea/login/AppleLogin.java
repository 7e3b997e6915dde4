/*
 * Runs both Apple flows through one full-screen WebView dialog; signIn and signBind differ only in
 * whether a bind callback is passed, and showPage uses that null check to choose between
 * authenticating and linking. The WebViewClient checks each URL for an openid query parameter. A
 * shared done flag makes the result handler and the dismiss listener exclusive, so a flow reports
 * once at most. Values kept by a login are read back by getAuthInfo and cleared by signOut, and
 * auth can run them again without the page.
 */
package com.bridevio.mobile.oversea.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.AppleLoginBean;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.octd99.gp.R;

/**
 * Apple login (reg type "7") and Apple linking through the server's Apple page (apple_login_url),
 * shown in a WebView. The page ends by loading a URL whose query carries openid, email and
 * username. A login keeps them (apple_openid, apple_third_email, apple_third_username) and
 * authenticates; a link binds them and reports 130 / 131. Closing the page cancels.
 */
public class AppleLogin {
    private static AppleLogin mInstance;

    private AppleLogin() {
    }

    public static AppleLogin getInstance() {
        if (mInstance == null) {
            mInstance = new AppleLogin();
        }
        return mInstance;
    }

    public void signIn(Activity activity, String url) {
        showPage(activity, url, null);
    }

    public void signBind(Activity activity, String url, ApiCallBack<String> callBack) {
        showPage(activity, url, callBack);
    }

    private void showPage(final Activity activity, String url, final ApiCallBack<String> bindCallBack) {
        LogUtil.i("apple url : " + url);
        // An empty URL reports failure at once, as a cancelled bind or a failed auth, and no
        // dialog is shown.
        if (TextUtils.isEmpty(url)) {
            fail(activity, bindCallBack);
            return;
        }
        // Dismissing this dialog in any way runs the dismiss listener below, which is how closing
        // the page becomes a cancel.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Set once the page has answered or the user closed it, so each sign-in reports once.
        final boolean[] done = {false};
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the WebView from loading the result URL once it carries an
                // openid; any other URL loads normally.
                return onUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Some loads, such as the first loadUrl, start a page without passing through
                // shouldOverrideUrlLoading, so the URL is checked here too; the done flag stops a
                // second report when both callbacks see the same result URL.
                onUrl(Uri.parse(url));
            }

            private boolean onUrl(Uri uri) {
                String openid = uri.isHierarchical() ? uri.getQueryParameter("openid") : null;
                if (TextUtils.isEmpty(openid)) {
                    return false;
                }
                if (!done[0]) {
                    // The flag is set before dismiss so the dismiss listener sees the flow as
                    // finished and does not also report a cancel.
                    done[0] = true;
                    dialog.dismiss();
                    AppleLoginBean bean = new AppleLoginBean(openid, uri.getQueryParameter("email"),
                            uri.getQueryParameter("username"));
                    LogUtil.i("apple result : " + bean);
                    if (bindCallBack != null) {
                        // The email names the binding when present, otherwise the username; for
                        // example an empty email and username "user1" give "user1".
                        String thirdName = TextUtils.isEmpty(bean.getThird_email()) ? bean.getThird_username() : bean.getThird_email();
                        // With a null credential, link skips Firebase and only binds the openid on
                        // the server, reporting the Apple bind codes.
                        EmailPasswordLogin.link(null, openid, Constants.LoginType.APPLE, thirdName, bean.getThird_email(),
                                null, Constants.StatusCode.APPLE_BIND_SUCCESS, Constants.StatusCode.APPLE_BIND_FAIL, bindCallBack);
                    } else {
                        // The three values are kept before auth so getAuthInfo can log in again
                        // later without showing the page.
                        SPUtil.share(Constants.Key.APPLE_OPENID, bean.getOpenid());
                        SPUtil.share(Constants.Key.APPLE_THIRD_EMAIL, bean.getThird_email());
                        SPUtil.share(Constants.Key.APPLE_THIRD_USERNAME, bean.getThird_username());
                        auth(bean);
                    }
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Reached only when no openid was delivered, so closing the page ends the flow as
                // a cancel.
                if (!done[0]) {
                    done[0] = true;
                    fail(activity, bindCallBack);
                }
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        webView.loadUrl(url);
    }

    /**
     * A bind reports the cancel text to its callback; a login fails the pending auth through
     * LoginControl instead.
     */
    private void fail(Activity activity, ApiCallBack<String> bindCallBack) {
        if (bindCallBack != null) {
            bindCallBack.onFinished(Constants.StatusCode.APPLE_BIND_FAIL, activity.getString(R.string.oc_login_cancel));
        } else {
            LoginControl.getInstance().onFailure(Constants.AUTH, "apple sign in cancelled");
        }
    }

    /**
     * The kept Apple login, or null when none is kept.
     */
    public AppleLoginBean getAuthInfo() {
        String openid = SPUtil.getString(Constants.Key.APPLE_OPENID);
        // Only the openid decides whether a login is kept; signOut blanks it, which reads back
        // here as none.
        if (TextUtils.isEmpty(openid)) {
            return null;
        }
        return new AppleLoginBean(openid, SPUtil.getString(Constants.Key.APPLE_THIRD_EMAIL),
                SPUtil.getString(Constants.Key.APPLE_THIRD_USERNAME));
    }

    public void auth(AppleLoginBean bean) {
        BaseInfo.getInstance().setRegType(Constants.LoginType.APPLE);
        // The username serves as both the name given to auth and the name parameter, the openid
        // goes as loginName, and no token is sent, unlike the Firebase logins.
        LoginControl.getInstance().auth(bean.getThird_username(), LoginControl.getInstance().getLoginParam(
                bean.getThird_username(), bean.getThird_email(), bean.getOpenid(), null, Constants.LoginType.APPLE));
    }

    /**
     * Forgets the kept Apple login.
     */
    public void signOut() {
        SPUtil.share(Constants.Key.APPLE_OPENID, "");
        SPUtil.share(Constants.Key.APPLE_THIRD_EMAIL, "");
        SPUtil.share(Constants.Key.APPLE_THIRD_USERNAME, "");
    }
}
