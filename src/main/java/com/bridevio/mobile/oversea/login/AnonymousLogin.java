package com.bridevio.mobile.oversea.login;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

/**
 * Guest login (reg type "5"): Firebase custom-token sign-in with the guest token from getprivkey,
 * then LoginControl.auth. A missing token or a refused sign-in ends as a failed login.
 */
public class AnonymousLogin {
    private static AnonymousLogin mInstance;

    private AnonymousLogin() {
    }

    public static AnonymousLogin getInstance() {
        if (mInstance == null) {
            mInstance = new AnonymousLogin();
        }
        return mInstance;
    }

    public void signInWithCustomToken(String guestJwtToken) {
        LogUtil.d("signInWithCustomToken");
        authWithFirebase(FirebaseAuth.getInstance().signInWithCustomToken(guestJwtToken), null, null, null,
                Constants.LoginType.ANONYMOUS);
    }

    /**
     * Shared end of the Firebase logins: once signIn succeeds, the user's ID token goes with the
     * login parameters to LoginControl.auth. A null name, email or loginName is taken from the
     * Firebase user (loginName from its uid). A failure ends as a failed auth (UI message 4).
     */
    static void authWithFirebase(Task<AuthResult> signIn, final String name, final String email,
                                 final String loginName, final String regType) {
        signIn.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    LogUtil.e("firebase sign in fail : " + task.getException().getMessage());
                    LoginControl.getInstance().onFailure(Constants.AUTH, task.getException().getMessage());
                    return;
                }
                final FirebaseUser user = task.getResult().getUser();
                user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> tokenTask) {
                        if (!tokenTask.isSuccessful()) {
                            LoginControl.getInstance().onFailure(Constants.AUTH, tokenTask.getException().getMessage());
                            return;
                        }
                        String thirdName = name != null ? name : user.getDisplayName();
                        BaseInfo.getInstance().setRegType(regType);
                        LoginControl.getInstance().auth(thirdName, LoginControl.getInstance().getLoginParam(thirdName,
                                email != null ? email : user.getEmail(), loginName != null ? loginName : user.getUid(),
                                tokenTask.getResult().getToken(), regType));
                    }
                });
            }
        });
    }

    /**
     * Ends the guest's Firebase session (after the guest linked another account).
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
