/*
 * Holds the shared link-and-bind path that Apple, Facebook, Google and email linking call, plus
 * unlinking. link first joins a credential to the current Firebase user when both exist, and only
 * a successful Firebase link moves on to bind. bind posts the binding and, when the JSON reply has
 * ret 1, adds it to LoginControl's bind list before reporting okCode. unlink runs the other way:
 * the server drops the binding first, and only then are the local bind list entry and the Firebase
 * provider removed. Each caller picks its own success and failure codes, so one path serves every
 * provider.
 */
package com.bridevio.mobile.oversea.login;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BindInfo;
import com.bridevio.mobile.bean.CommenHttpResult;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.octd99.gp.R;

import org.json.JSONObject;

/**
 * Links an email and password to the current account, and unlinks any bound login. Linking is the
 * same for every provider: the signed-in Firebase user (if any) is linked to the credential, the
 * server keeps the binding (flag 30) and the token's bind list gets it (LoginControl.addBindInfo).
 */
public class EmailPasswordLogin {
    private static EmailPasswordLogin mInstance;

    private EmailPasswordLogin() {
    }

    public static EmailPasswordLogin getInstance() {
        if (mInstance == null) {
            mInstance = new EmailPasswordLogin();
        }
        return mInstance;
    }

    /**
     * Reports 111 on success, otherwise 112 with the message to show.
     */
    public void linkWithEmail(String email, String pwd, ApiCallBack<String> callBack) {
        // The email serves as loginName, display name and email; the password goes to both
        // Firebase and the server, with the plain success and failure codes.
        link(EmailAuthProvider.getCredential(email, pwd), email, Constants.LoginType.EMAIL, email, email, pwd,
                Constants.StatusCode.SUCCESS, Constants.StatusCode.FAIL, callBack);
    }

    /**
     * Removes the binding of regType ("2", "3", "6" or "7") on the server (flag 31, with the
     * binding's openid), then from the token's bind list and from the Firebase user. Reports 111 on
     * success, otherwise 112 with the message to show.
     */
    public void unlink(final String regType, final ApiCallBack<String> callBack) {
        BindInfo bindInfo = LoginControl.getInstance().getBindInfo(regType);
        // With no binding kept locally for regType, an empty openid is sent and the server's reply
        // decides the outcome.
        HttpService.unbind(regType, bindInfo != null ? bindInfo.getOpenid() : "", new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                CommenHttpResult result = (CommenHttpResult) object;
                // Local state changes only after the server confirms with ret 1; the Firebase step
                // then runs in the background, and its errors are only logged, so the caller sees
                // success once the server and bind list agree.
                if (result != null && result.getRet() == 1) {
                    LoginControl.getInstance().removeBindInfo(regType);
                    unlinkFirebase(regType);
                    callBack.onFinished(Constants.StatusCode.SUCCESS, "");
                } else {
                    callBack.onFinished(Constants.StatusCode.FAIL, result != null ? result.getMsg()
                            : OcSDK.getInstance().getApplication().getString(R.string.oc_http_error));
                }
            }

            @Override
            public void onFailure(int flag, String msg) {
                callBack.onFinished(Constants.StatusCode.FAIL, msg);
            }
        });
    }

    /**
     * Maps regType to a Firebase provider id; Apple has no Firebase provider here, so only its
     * server binding and bind list entry are removed.
     */
    private void unlinkFirebase(String regType) {
        String providerId = null;
        if (Constants.LoginType.FACEBOOK.equals(regType)) {
            providerId = FacebookAuthProvider.PROVIDER_ID;
        } else if (Constants.LoginType.GOOGLE.equals(regType)) {
            providerId = GoogleAuthProvider.PROVIDER_ID;
        } else if (Constants.LoginType.EMAIL.equals(regType)) {
            providerId = EmailAuthProvider.PROVIDER_ID;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Nothing is unlinked when no one is signed in to Firebase or the type has no provider.
        if (user == null || providerId == null) {
            return;
        }
        user.unlink(providerId).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    LogUtil.w("firebase unlink : " + task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Links credential (null for a provider outside Firebase, e.g. Apple) to the signed-in Firebase
     * user, when there is one, then binds loginName on the server. Reports okCode, or failCode with
     * the message to show.
     */
    static void link(AuthCredential credential, final String loginName, final String regType, final String thirdName,
                     final String thirdEmail, final String pwd, final int okCode, final int failCode,
                     final ApiCallBack<String> callBack) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a credential (as for Apple) or a signed-in Firebase user, the Firebase step is
        // skipped and the binding goes straight to the server.
        if (credential == null || user == null) {
            bind(loginName, regType, thirdName, thirdEmail, pwd, okCode, failCode, callBack);
            return;
        }
        user.linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // The server binding is made only after Firebase accepts the link, so a
                    // refused Firebase link never reaches the server.
                    bind(loginName, regType, thirdName, thirdEmail, pwd, okCode, failCode, callBack);
                } else {
                    LogUtil.e("linkWithCredential fail : " + task.getException().getMessage());
                    // A Firebase failure reports Firebase's own message rather than localized
                    // text.
                    callBack.onFinished(failCode, task.getException().getMessage());
                }
            }
        });
    }

    private static void bind(final String loginName, final String regType, final String thirdName, String thirdEmail,
                             String pwd, final int okCode, final int failCode, final ApiCallBack<String> callBack) {
        // regType reaches the server through LoginControl.getSignInMethod, not as-is.
        HttpService.bind(loginName, LoginControl.getInstance().getSignInMethod(regType), thirdName, thirdEmail, pwd,
                new HttpCallBack() {
                    @Override
                    public void onResponse(int flag, Object object) {
                        LogUtil.i("bind : " + object);
                        // Starts as the raw reply text, so a reply that cannot be read as JSON is
                        // reported verbatim with failCode.
                        String msg = String.valueOf(object);
                        try {
                            // A reply that is not a String throws ClassCastException here and,
                            // like a parse error, falls through to failCode.
                            JSONObject json = new JSONObject((String) object);
                            // optInt gives 0 when ret is missing or not a number, so such a reply
                            // counts as refused.
                            if (json.optInt("ret") == 1) {
                                // The bind list is updated before okCode is reported, so the
                                // caller already sees the new binding.
                                LoginControl.getInstance().addBindInfo(loginName, regType, thirdName);
                                callBack.onFinished(okCode, "");
                                return;
                            }
                            // optString gives an empty string when msg is missing, so failCode may
                            // come with empty text.
                            msg = json.optString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBack.onFinished(failCode, msg);
                    }

                    @Override
                    public void onFailure(int flag, String msg) {
                        // Transport failures pass the HTTP layer's message straight through with
                        // failCode.
                        callBack.onFinished(failCode, msg);
                    }
                });
    }
}
