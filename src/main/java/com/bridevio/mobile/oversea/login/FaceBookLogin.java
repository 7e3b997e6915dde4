/*
 * Drives both Facebook flows through one LoginManager login; loginFacebook and linkWithFaceBook
 * differ only in the bind callback they store before logIn. The single FacebookCallback is
 * registered once on a lazily made CallbackManager. Each outcome takes the stored callback and
 * clears it before use, so the next login starts as a plain login. The host activity must forward
 * onActivityResult, or the callback never runs. Success turns the access token into a Firebase
 * credential that is then linked or signed in; cancel and error both end in fail.
 */
package com.bridevio.mobile.oversea.login;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.octd99.gp.R;

import java.util.Arrays;

/**
 * Facebook login (reg type "2") and Facebook linking. LoginManager starts the Facebook login for
 * result 64206; OcSDK.onActivityResult hands the answer to the CallbackManager. A login goes on
 * with Firebase and LoginControl.auth; a link reports 116 / 117 to its callback.
 */
public class FaceBookLogin {
    private static FaceBookLogin mInstance;
    private CallbackManager mCallbackManager;
    // Set while a link is running; null means the login is a login.
    private ApiCallBack<String> mBindCallBack;
    private Activity mActivity;

    private FaceBookLogin() {
    }

    public static FaceBookLogin getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookLogin();
        }
        return mInstance;
    }

    public void loginFacebook(Activity activity) {
        mBindCallBack = null;
        logIn(activity);
    }

    public void linkWithFaceBook(Activity activity, ApiCallBack<String> callBack) {
        mBindCallBack = callBack;
        logIn(activity);
    }

    private void logIn(Activity activity) {
        mActivity = activity;
        // The manager and its callback are created once and reused by every later login and link.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, facebookCallback);
        }
        // Asks for the public profile and email read permissions; the answer comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
            // Taking the callback here clears it, so a later login is not mistaken for a link.
            ApiCallBack<String> bindCallBack = takeBindCallBack();
            if (bindCallBack != null) {
                // The Facebook user id serves as both loginName and display name; no email is
                // passed, and the Facebook bind codes are reported.
                EmailPasswordLogin.link(credential, accessToken.getUserId(), Constants.LoginType.FACEBOOK,
                        accessToken.getUserId(), null, null, Constants.StatusCode.FACEBOOK_BIND_SUCCESS,
                        Constants.StatusCode.FACEBOOK_BIND_FAIL, bindCallBack);
            } else {
                // Name and email stay null so authWithFirebase takes them from the Firebase user,
                // while the Facebook user id replaces the Firebase uid as loginName.
                AnonymousLogin.authWithFirebase(FirebaseAuth.getInstance().signInWithCredential(credential),
                        null, null, accessToken.getUserId(), Constants.LoginType.FACEBOOK);
            }
        }

        @Override
        public void onCancel() {
            LogUtil.d("facebook login cancel");
            // mActivity is the one last passed to logIn, used here only for the cancel text.
            fail(mActivity.getString(R.string.oc_login_cancel));
        }

        @Override
        public void onError(FacebookException error) {
            LogUtil.e("facebook login error : " + error.getMessage());
            fail(error.getMessage());
        }
    };

    private ApiCallBack<String> takeBindCallBack() {
        ApiCallBack<String> bindCallBack = mBindCallBack;
        mBindCallBack = null;
        return bindCallBack;
    }

    private void fail(String msg) {
        ApiCallBack<String> bindCallBack = takeBindCallBack();
        if (bindCallBack != null) {
            bindCallBack.onFinished(Constants.StatusCode.FACEBOOK_BIND_FAIL, msg);
        } else {
            LoginControl.getInstance().onFailure(Constants.AUTH, msg);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first login the manager is null and results are dropped; the manager itself
        // ignores request codes that are not Facebook's.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void signOut() {
        // Logs out of Facebook only; the Firebase session stays as it is.
        LoginManager.getInstance().logOut();
    }
}
