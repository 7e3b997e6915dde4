/*
 * Answers account-binding questions from the stored session token's bind list, deletes the account
 * on the server and fetches the Firebase push token, reporting through ApiCallBack. The binding
 * checks read LoginControl and BaseInfo state synchronously, while delete and the token fetch
 * finish later in callbacks. Both unbind checks copy the token's bind list, strip its first
 * anonymous entry and compare what remains, so the token's own list is never changed.
 */
package com.bridevio.mobile.oversea;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.BindInfo;
import com.bridevio.mobile.bean.CommenHttpResult;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.octd99.gp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseUserManage {
    private static FirebaseUserManage mInstance;

    private FirebaseUserManage() {
    }

    public static FirebaseUserManage getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseUserManage();
        }
        return mInstance;
    }

    private List<? extends UserInfo> getProviderData(FirebaseUser user) {
        return user.getProviderData();
    }

    /**
     * True whenever LoginControl holds any BindInfo for the type; the entry's contents are not
     * checked.
     */
    public boolean isBind(String type) {
        BindInfo bindInfo = LoginControl.getInstance().getBindInfo(type);
        return bindInfo != null;
    }

    /**
     * Returns the bound third-party user name, or an empty string rather than null when the type
     * is not bound.
     */
    public String getBindEmail(String type) {
        BindInfo bindInfo = LoginControl.getInstance().getBindInfo(type);
        if (bindInfo != null) {
            LogUtil.i("getBindEmail : " + bindInfo.toString());
            return bindInfo.getThird_username();
        }
        return "";
    }

    /**
     * Unbinding is allowed only while more than one non-anonymous login is bound.
     */
    public boolean enableUnBind() {
        OCToken ocToken = BaseInfo.getInstance().getOcToken();
        Context context = OcSDK.getInstance().getApplication();
        ArrayList<BindInfo> bindInfos = ocToken.getBind_login_list() == null ? null : new ArrayList<>(ocToken.getBind_login_list());
        // A token that is not successful, or one with no bind list, shows the invalid-login toast
        // and refuses unbinding.
        if (!ocToken.isSuc() || bindInfos == null) {
            ToastUtils.toastShow(context, context.getString(R.string.oc_login_invalid));
            return false;
        }
        // Removes, from a copy of the token's list, the first entry whose sign-in method matches
        // type "5". The break is required: removing inside a for-each and then iterating again
        // throws ConcurrentModificationException.
        for (BindInfo bindInfo : bindInfos) {
            if (LoginControl.getInstance().getSignInMethod(Constants.LoginType.ANONYMOUS).equals(bindInfo.getSign_in_method())) {
                bindInfos.remove(bindInfo);
                break;
            }
        }
        // Example: anonymous plus two other logins leaves 2, so unbinding is allowed. Anonymous
        // plus one other login leaves 1, so it is refused and the last real login stays.
        return bindInfos.size() > 1;
    }

    /**
     * True only for an account registered anonymously whose bind list holds nothing but the
     * anonymous entry. Any other registration type returns false without reading the token.
     */
    public boolean anonymousAndUnBind() {
        String regType = BaseInfo.getInstance().getRegType();
        if (regType.equals(Constants.LoginType.ANONYMOUS)) {
            OCToken ocToken = BaseInfo.getInstance().getOcToken();
            Context context = OcSDK.getInstance().getApplication();
            ArrayList<BindInfo> bindInfos = ocToken.getBind_login_list() == null ? null : new ArrayList<>(ocToken.getBind_login_list());
            if (!ocToken.isSuc() || bindInfos == null) {
                ToastUtils.toastShow(context, context.getString(R.string.oc_login_invalid));
                return false;
            }
            for (BindInfo bindInfo : bindInfos) {
                if (LoginControl.getInstance().getSignInMethod(Constants.LoginType.ANONYMOUS).equals(bindInfo.getSign_in_method())) {
                    bindInfos.remove(bindInfo);
                    break;
                }
            }
            LogUtil.i("bindInfos.size() = " + bindInfos.size());
            // Example: a list holding only the anonymous entry drops to 0, giving true; one extra
            // binding leaves 1, giving false.
            return bindInfos.size() < 1;
        }
        return false;
    }

    /**
     * Reports ACCOUNT_DELETE_SUCCESS only when the server result's ret is 1. Any other ret passes
     * the server's message along with ACCOUNT_DELETE_FAIL.
     */
    public void delete(final ApiCallBack<String> callback) {
        LogUtil.i("enter delete");
        HttpService.delete(new HttpCallBack() {
            @Override
            public void onResponse(int urlCode, Object response) {
                CommenHttpResult commenHttpResult = (CommenHttpResult) response;
                // A null result or a null callback ends quietly, with no callback at all.
                if (commenHttpResult != null && callback != null) {
                    if (commenHttpResult.getRet() == 1) {
                        callback.onFinished(Constants.StatusCode.ACCOUNT_DELETE_SUCCESS, "");
                    } else {
                        callback.onFinished(Constants.StatusCode.ACCOUNT_DELETE_FAIL, commenHttpResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int urlCode, String msg) {
                if (callback != null) {
                    callback.onFinished(Constants.StatusCode.ACCOUNT_DELETE_FAIL, msg);
                }
            }
        });
    }

    /**
     * Delivers the token asynchronously with GET_FCM_PUSH_TOEKN. On failure it only logs, so the
     * callback is never invoked and callers must not wait on it.
     */
    public void getFcmToken(final ApiCallBack<String> apiCallBack) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.w("Fetching FCM registration token failed", Objects.requireNonNull(task.getException()).getMessage());
                            return;
                        }
                        String token = task.getResult();
                        LogUtil.w("token : " + token);
                        apiCallBack.onFinished(Constants.StatusCode.GET_FCM_PUSH_TOEKN, token);
                    }
                });
    }
}
