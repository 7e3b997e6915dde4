/*
 * Runs Google sign-in for both a login and a link, the choice being the bind callback stored
 * before the sign-in screen opens. signIn builds a new client each time, asking for an ID token
 * for the configured web client and the email, and starts it for result. The host's results must
 * reach onActivityResult, which ignores other request codes and clears the stored callback before
 * the asynchronous result arrives. A successful account becomes a Firebase credential that is
 * either linked through EmailPasswordLogin.link or signed in through
 * AnonymousLogin.authWithFirebase.
 */
package com.bridevio.mobile.oversea.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.octd99.gp.R;

/**
 * Google login (reg type "3") and Google linking. The sign-in screen is started for result 9001;
 * OcSDK.onActivityResult brings its answer here. A login goes on with Firebase and
 * LoginControl.auth; a link reports 118 / 119 to its callback.
 */
public class GoogleLogin {
    private static final int RC_SIGN_IN = 9001;
    private static GoogleLogin mInstance;
    private GoogleSignInClient mGoogleSignInClient;
    // Set while a link is running; null means the sign-in is a login.
    private ApiCallBack<String> mBindCallBack;
    private Activity mActivity;

    private GoogleLogin() {
    }

    public static GoogleLogin getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleLogin();
        }
        return mInstance;
    }

    public void loginGoogle(Activity activity) {
        mBindCallBack = null;
        signIn(activity);
    }

    public void linkWithGoogle(Activity activity, ApiCallBack<String> callBack) {
        mBindCallBack = callBack;
        signIn(activity);
    }

    private void signIn(Activity activity) {
        mActivity = activity;
        // requestIdToken is needed because the Firebase credential is built from the account's ID
        // token, which Google sign-in leaves null unless requested.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.oc_google_web_client_id))
                .requestEmail()
                .build();
        // The client is kept so signOut acts on the last one made.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // The callback is copied and cleared before the asynchronous task, so a sign-in started
        // meanwhile is not mistaken for this link.
        final ApiCallBack<String> bindCallBack = mBindCallBack;
        mBindCallBack = null;
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (!task.isSuccessful()) {
                    String msg = task.getException().getMessage();
                    LogUtil.e("google sign in fail : " + msg);
                    if (bindCallBack != null) {
                        // A bind reports the cancel text whatever the cause; a login passes the
                        // real message on to LoginControl.
                        bindCallBack.onFinished(Constants.StatusCode.GOOGLE_BIND_FAIL, mActivity.getString(R.string.oc_login_cancel));
                    } else {
                        LoginControl.getInstance().onFailure(Constants.AUTH, msg);
                    }
                    return;
                }
                GoogleSignInAccount account = task.getResult();
                // Only the ID token is passed; the access token argument is null.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                if (bindCallBack != null) {
                    // The email names the binding when present, otherwise the display name; the
                    // Google account id is the loginName.
                    String thirdName = TextUtils.isEmpty(account.getEmail()) ? account.getDisplayName() : account.getEmail();
                    EmailPasswordLogin.link(credential, account.getId(), Constants.LoginType.GOOGLE, thirdName,
                            account.getEmail(), null, Constants.StatusCode.GOOGLE_BIND_SUCCESS,
                            Constants.StatusCode.GOOGLE_BIND_FAIL, bindCallBack);
                } else {
                    // Unlike Facebook, the Google display name and email are passed in, and only
                    // null ones fall back to the Firebase user.
                    AnonymousLogin.authWithFirebase(FirebaseAuth.getInstance().signInWithCredential(credential),
                            account.getDisplayName(), account.getEmail(), account.getId(), Constants.LoginType.GOOGLE);
                }
            }
        });
    }

    public void signOut() {
        // Null until the first sign-in, so there is nothing to sign out before then.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }
    }
}
