/*
 * Drives sign-in and sign-out for the SDK user. login() checks the network and repeated taps, then
 * replays the sign-in method stored in BaseInfo or shows a LoginDialog. Server replies come back
 * through onResponse and onFailure, which dispatch on flag to the auth, logout and support-address
 * handlers. A successful auth stores the session in BaseInfo, sets the stored LOGIN_SIGN flag,
 * notifies observers and starts the payment clients; a failed one signs out the listed providers
 * and clears the local session. The same lazily created instance also builds JSON login bodies and
 * keeps the bind list inside the stored OCToken in step.
 */
package com.bridevio.mobile.control;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.base.OcConnectSDK;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.AppleLoginBean;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.BindInfo;
import com.bridevio.mobile.bean.CommenHttpResult;
import com.bridevio.mobile.bean.KfAddress;
import com.bridevio.mobile.bean.LoginReturn;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.bean.UserCenterBean;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.dialog.LoginDialog;
import com.bridevio.mobile.floatView.FloatView;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.oversea.crashlytics.FirebaseCrashlyticsManage;
import com.bridevio.mobile.oversea.login.AccountLogin;
import com.bridevio.mobile.oversea.login.AnonymousLogin;
import com.bridevio.mobile.oversea.login.AppleLogin;
import com.bridevio.mobile.oversea.login.FaceBookLogin;
import com.bridevio.mobile.oversea.login.GoogleLogin;
import com.bridevio.mobile.oversea.pay.GooglePayV3;
import com.bridevio.mobile.oversea.pay.MyCardPay;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.NetworkUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginControl implements HttpCallBack {
    /**
     * Created on first getInstance() call; the same instance is passed as the HttpCallBack to the
     * logout, auth and support-address requests.
     */
    private static LoginControl mLoginControl;
    /**
     * Rebuilt by KfAddressResult on every support-address reply: it holds one entry from
     * user_center, plus an optional official-recharge entry.
     */
    public List<UserCenterBean> userCenterBeanList = new ArrayList<>();

    private LoginControl() {
    }

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }


    /**
     * Does nothing when the network is down, apart from a toast. A fast repeat tap returns quietly
     * with no message.
     */
    public void login(Activity activity) {
        if (!NetworkUtil.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, activity.getString(R.string.oc_network_error));
            return;
        }
		if(DevicesUtil.isFastDoubleClick(activity))
			return;
        LogUtil.d("login");
        // The float view is torn down before sign-in; onAuthResult starts it again on success when
        // BaseInfo allows it.
        FloatView.getInstance().onDestroyFloatView();
        checkLastLogin(activity);
    }

    /**
     * Tries to resume a session only when the stored LOGIN_SIGN flag is true, choosing the
     * provider from the stored reg type. A reg type that matches no branch shows nothing at all.
     */
    private void checkLastLogin(Activity activity) {
        if (isSignedIn()) {
            if (BaseInfo.getInstance().getRegType().equals(Constants.LoginType.EMAIL)) {
                String account = SPUtil.getString("OC_ACCOUNT");
                String pwd = SPUtil.getString("OC_PWD");
                // If either stored credential is empty, the dialog is shown instead of sending an
                // empty login.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))
                    new LoginDialog(activity).show();
                else
                    AccountLogin.getInstance().loginAccount(activity, account, pwd, new ApiCallBack<String>() {
                        @Override
                        public void onFinished(int ret, String msg) {
                            // Only a FAIL status is shown to the user here.
                            if (ret == Constants.StatusCode.FAIL) {
                                ToastUtils.toastShow(activity, msg);
                            }
                        }
                    });
            } else if (BaseInfo.getInstance().getRegType().equals(Constants.LoginType.ANONYMOUS)) {
                // onAuthResult hides this progress dialog as its first step.
                DialogHelper.showProgressDialog(activity, activity.getString(R.string.oc_progress_wait));
                AnonymousLogin.getInstance().signInWithCustomToken(BaseInfo.getInstance().getGuest_jwt_token());
            } else if (BaseInfo.getInstance().getRegType().equals(Constants.LoginType.FACEBOOK)) {
                FaceBookLogin.getInstance().loginFacebook(activity);
            } else if (BaseInfo.getInstance().getRegType().equals(Constants.LoginType.GOOGLE)) {
                GoogleLogin.getInstance().loginGoogle(activity);
            } else if (BaseInfo.getInstance().getRegType().equals(Constants.LoginType.APPLE)) {
                AppleLoginBean bean = AppleLogin.getInstance().getAuthInfo();
                // A null bean means no Apple auth info was saved, so the user has to pick a method
                // in the dialog.
                if (bean == null) {
                    new LoginDialog(activity).show();
                } else {
                    AppleLogin.getInstance().auth(bean);
                }
            }
        } else {
            new LoginDialog(activity).show();
        }
    }

    /**
     * Handles the result of an auth request. On success it fills BaseInfo before any observer or
     * UI message fires, so listeners can read the session. On failure it resets the provider
     * sessions and the SDK data, then reports LOGIN_FAIL.
     */
    private void onAuthResult(OCToken ocToken) {
        DialogHelper.hideProgressDialog();
        LogUtil.i("onAuthResult : " + ocToken.toString());
        if (ocToken.isSuc()) {
            LoginReturn loginReturn = new LoginReturn();
            loginReturn.setSessionid(ocToken.getToken());
            // The user ID is concatenated with an empty string to make a string, so a null ID
            // becomes the text "null".
            loginReturn.setUid(ocToken.getUserID() + "");
            loginReturn.setUname(ocToken.getUsername());
            BaseInfo.getInstance().setSessionObj(loginReturn);
            BaseInfo.getInstance().setOcToken(ocToken);
            BaseInfo.getInstance().setLocalUserName(ocToken.getUsername());
            // Support addresses are fetched only while the preference "oc_kfaddress_email" is
            // empty.
            if (TextUtils.isEmpty(SPUtil.getString("oc_kfaddress_email")))
                getKfAddress();
            // An isReg of 1 fires ON_REGISTER_SUCCESS ahead of ON_LOGIN_SUCCESS, so a new account
            // produces both events in that order.
            if (ocToken.getIsReg() == 1) {
                ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_REGISTER_SUCCESS));
            }
            // LOGIN_SIGN is set before observers are notified, so listeners already see
            // isSignedIn() as true.
            signIn();
            ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_LOGIN_SUCCESS));
            // getState sets isShowFloatView to true only in the OFFICIAL state.
            if (BaseInfo.getInstance().isShowFloatView())
                FloatView.getInstance().startFloatView(OcSDK.getInstance().getActivity());
            UiMessageUtils.getInstance().send(OcCode.LOGIN_SUCCESS, ocToken);
            FirebaseCrashlyticsManage.setUserId(ocToken.getUsername());
            // Payment clients are started with the SDK's current activity, not with the activity
            // that began the login.
            GooglePayV3.getInstance().init(OcSDK.getInstance().getActivity());
            MyCardPay.getInstance().init(OcSDK.getInstance().getActivity());
        } else {
            AccountLogin.getInstance().logout();
            FaceBookLogin.getInstance().signOut();
            GoogleLogin.getInstance().signOut();
            AppleLogin.getInstance().signOut();
            signOut();
            BaseInfo.getInstance().setSessionObj(null);
            BaseInfo.getInstance().setOcToken(null);
            FloatView.getInstance().onDestroyFloatView();
            OcConnectSDK.getInstance().reSetData();
            LogUtil.d("get Token fail !");
            // A token built by onFailure can carry no message, so the toast appears only when one
            // is present.
            if (ocToken.getMsg() != null) {
                ToastUtils.toastShow(OcSDK.getInstance().getActivity(), ocToken.getMsg());
            }
            UiMessageUtils.getInstance().send(OcCode.LOGIN_FAIL, ocToken);
        }
    }


    /**
     * Clears the list first, so a null reply or one whose ret is not 1 leaves it empty. Only a ret
     * of 1 saves the URLs to preferences and sets the allowed login channels.
     */
    private void KfAddressResult(KfAddress kfAddress) {
        userCenterBeanList.clear();
        if (kfAddress != null && kfAddress.getRet() == 1) {
            SPUtil.share("news_url_link", kfAddress.getNews_url());
            SPUtil.share("aihelp_url", kfAddress.getAihelp_url());
            SPUtil.share("facebook_fans_group", kfAddress.getFacebook_fans_group());
            SPUtil.share("oc_contact_email", kfAddress.getContact_email());
            SPUtil.share("apple_login_url", kfAddress.getApple_login_url());
            String key = kfAddress.getUser_center().getKey();
            String link = kfAddress.getUser_center().getLink();
            BaseInfo.getInstance().setCan_login_channel(kfAddress.getCan_login_channel());
            userCenterBeanList.add(new UserCenterBean(key, link));
            // The recharge entry is added only when show_stored_center is 1 and the pay URL is
            // non-empty.
            if (kfAddress.getShow_stored_center() == 1 && !TextUtils.isEmpty(kfAddress.getExpand_pay_url()))
                userCenterBeanList.add(new UserCenterBean("oc_official_recharge", kfAddress.getExpand_pay_url()));
        }
    }

    /**
     * Maps a reply to a state code. A null reply gives OFFICIAL, a ret other than 1 gives FAIL,
     * and otherwise the server's hidewindow value is returned as is. For example, ret 1 with
     * hidewindow equal to REVIEW makes getState report STATE_GAME_REVIEW.
     */
    private int stateResult(KfAddress kfAddress) {
        if (kfAddress != null) {
            if (kfAddress.getRet() == 1)
                return kfAddress.getHidewindow();
            else
                return Constants.StateCode.FAIL;
        }
        return Constants.StateCode.OFFICIAL;
    }

    /**
     * Local sessions are cleared only when the server returns ret 1. Otherwise LOGOUT_FAIL is sent
     * and the user stays signed in locally.
     */
    private void logoutResult(CommenHttpResult result) {
        int ret = OcCode.LOGOUT_FAIL;
        if (result != null && result.getRet() == 1) {
            ret = OcCode.LOGOUT_SUCCESS;
            AccountLogin.getInstance().logout();
            FirebaseAuth.getInstance().signOut();
            FaceBookLogin.getInstance().signOut();
            GoogleLogin.getInstance().signOut();
            AppleLogin.getInstance().signOut();
            signOut();
            BaseInfo.getInstance().setSessionObj(null);
            BaseInfo.getInstance().setOcToken(null);
            FloatView.getInstance().onDestroyFloatView();
        }
        UiMessageUtils.getInstance().send(ret);
    }

    @Override
    public void onResponse(int flag, Object param) {
        switch (flag) {
            case Constants.AUTH:
                onAuthResult((OCToken) param);
                break;
            case Constants.LOGOUT:
                logoutResult((CommenHttpResult) param);
                break;
            case Constants.KF_ADDRESS:
                KfAddressResult((KfAddress) param);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        // There is no KF_ADDRESS case, so a failed support-address fetch leaves userCenterBeanList
        // as it was.
        switch (flag) {
            case Constants.AUTH:
                // A fresh OCToken is passed to onAuthResult, which then branches on its isSuc().
                OCToken ocToken = new OCToken();
                onAuthResult(ocToken);
                break;
            case Constants.LOGOUT:
                logoutResult(null);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the in-memory token for a user ID, whereas isSignedIn reads the stored LOGIN_SIGN
     * preference.
     */
    public boolean isLogin() {
        if (BaseInfo.getInstance().getOcToken() != null) {
            return BaseInfo.getInstance().getOcToken().getUserID() != null;
        }
        return false;
    }

    public void getState(ApiCallBack<String> back) {
        // Uses its own callback rather than this object's. The caller's onFinished runs before
        // KfAddressResult rebuilds the list, so code reading userCenterBeanList inside onFinished
        // still sees the old contents.
        HttpService.getKfAddress(new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object result) {
                KfAddress kfAddress = (KfAddress) result;
                int hidewindow = stateResult(kfAddress);
                // The float view is allowed only in the OFFICIAL state; REVIEW and FAIL both hide
                // it.
                BaseInfo.getInstance().setShowFloatView(hidewindow == Constants.StateCode.OFFICIAL);
                if (hidewindow == Constants.StateCode.OFFICIAL)
                    back.onFinished(OcCode.STATE_GAME_OFFICIAL, "");
                else if (hidewindow == Constants.StateCode.REVIEW)
                    back.onFinished(OcCode.STATE_GAME_REVIEW, "");
                else
                    back.onFinished(OcCode.STATE_GAME_FAIL, "");
                KfAddressResult(kfAddress);
            }

            @Override
            public void onFailure(int flag, String msg) {
                // On a failed request the float view is hidden, the list is emptied and
                // STATE_GAME_FAIL is reported.
                BaseInfo.getInstance().setShowFloatView(false);
                KfAddressResult(null);
                back.onFinished(OcCode.STATE_GAME_FAIL, "");
            }
        });
    }

    public void getKfAddress() {
        // The reply is handled by this object's callbacks, which route KF_ADDRESS to
        // KfAddressResult.
        HttpService.getKfAddress(this);
    }

    public void logout() {
        // The reply reaches logoutResult through onResponse, or with null through onFailure.
        HttpService.logout(this);
    }

    public void getEmailCode(String email, HttpCallBack back) {
        // Passes the caller's callback straight on; LoginControl does not see the result.
        HttpService.getEmailCode(email, back);
    }

    public void reSetPwd(String email, String code, String password, String confirmPassword, HttpCallBack back) {
        HttpService.reSetPwd(email, code, password, confirmPassword, back);
    }

    public void auth(String third_username, String extension) {
        // The reply comes back through this object's callbacks as Constants.AUTH and ends in
        // onAuthResult.
        HttpService.auth(third_username, extension, this);
    }

    /**
     * Builds the third-party login body. An exception from put is caught, so a partly filled
     * object can still be returned. On Android, putting a null value drops that key.
     */
    public String getLoginParam(String name, String mail, String loginName, String token, String regType) {
        JSONObject jsRequest = new JSONObject();
        try {
            LogUtil.i("third_username : " + name);
            LogUtil.i("thirdUid : " + loginName);
            LogUtil.i("email : " + mail);
            jsRequest.put("reg_type", regType);
            jsRequest.put("sign_in_method", getSignInMethod(regType));
            // openid2 takes loginName here, whereas getEmailLoginParam fills it from name.
            jsRequest.put("openid2", loginName);
            jsRequest.put("channel_key", "firebase");
            jsRequest.put("guest_device_id", BaseInfo.getInstance().getGuest_device_id());
            jsRequest.put("third_email", mail);
            jsRequest.put("third_username", name);
            jsRequest.put("access_token", token);
            jsRequest.put("device_token", SPUtil.getString("FCM_TOKEN"));
            jsRequest.put("login_type", "firebase");
            jsRequest.put("uuid", DevicesUtil.getUniqueID());
            jsRequest.put("adjust_id", BaseInfo.getInstance().getAdjustId());
            jsRequest.put("platflag", BaseInfo.getInstance().getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsRequest.toString();
    }

    /**
     * The email body sends the token as sessionid and has no reg_type, guest_device_id or
     * access_token. Note that the parameter order differs from getLoginParam: regType comes before
     * token.
     */
    public String getEmailLoginParam(String name, String mail, String loginName, String regType, String token) {
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("openid2", name);
            jsRequest.put("sessionid", token);
            jsRequest.put("sign_in_method", getSignInMethod(regType));

            jsRequest.put("login_type", "firebase");
            jsRequest.put("channel_key", "firebase");
            jsRequest.put("device_token", SPUtil.getString("FCM_TOKEN"));
            jsRequest.put("third_email", mail);
            jsRequest.put("third_username", loginName);
            jsRequest.put("uuid", DevicesUtil.getUniqueID());
            jsRequest.put("adjust_id", BaseInfo.getInstance().getAdjustId());
            jsRequest.put("platflag", BaseInfo.getInstance().getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsRequest.toString();
    }

    /**
     * Maps reg types to the sign-in method strings used in request bodies, bind entries and the
     * allowed-channel list; any other reg type yields "other".
     */
    public String getSignInMethod(String regType) {
        String signInMethod;
        switch (regType) {
            case Constants.LoginType.FACEBOOK:
                signInMethod = "facebook";
                break;
            case Constants.LoginType.GOOGLE:
                signInMethod = "google";
                break;
            case Constants.LoginType.APPLE:
                signInMethod = "apple";
                break;
            case Constants.LoginType.EMAIL:
                signInMethod = "email";
                break;
            default:
                signInMethod = "other";
                break;
        }
        return signInMethod;
    }

    /**
     * Returns the first bind entry whose sign-in method matches, or null if none does. It requires
     * a stored OCToken.
     */
    public BindInfo getBindInfo(String regType) {
        String signInMethod = getInstance().getSignInMethod(regType);
        for (BindInfo info : BaseInfo.getInstance().getOcToken().getBind_login_list()) {
            if (signInMethod.equals(info.getSign_in_method())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Appends an entry even if one with the same method already exists; getBindInfo then returns
     * the earlier one. For example, GOOGLE with loginName "abc" gets the openid "google__abc".
     */
    public void addBindInfo(String loginName, String regType, String thirdUsername) {
        String signInMethod = getInstance().getSignInMethod(regType);
        OCToken ocToken = BaseInfo.getInstance().getOcToken();
        ArrayList<BindInfo> list = ocToken.getBind_login_list();
        BindInfo bindInfo = new BindInfo();
        bindInfo.setThird_username(thirdUsername);
        bindInfo.setSign_in_method(signInMethod);
        bindInfo.setOpenid(signInMethod + "__" + loginName);
        list.add(bindInfo);
        ocToken.setBind_login_list(list);
        BaseInfo.getInstance().setOcToken(ocToken);
    }

    /**
     * When no entry matches, getBindInfo returns null and the remove leaves a list of non-null
     * entries unchanged.
     */
    public void removeBindInfo(String regType) {
        OCToken ocToken = BaseInfo.getInstance().getOcToken();
        ArrayList<BindInfo> list = ocToken.getBind_login_list();
        list.remove(getInstance().getBindInfo(regType));
        ocToken.setBind_login_list(list);
        BaseInfo.getInstance().setOcToken(ocToken);
    }


    public void signOut() {
        // Writes the stored flag read by isSignedIn, which decides whether checkLastLogin tries to
        // resume.
        SPUtil.share("LOGIN_SIGN", false);
    }

    public void signIn() {
        SPUtil.share("LOGIN_SIGN", true);
    }

    public boolean isSignedIn() {
        return SPUtil.getBoolean("LOGIN_SIGN");
    }

    /**
     * A null channel list, for example before any support-address reply, allows every method.
     * Otherwise the mapped method must be in the list: with ["google","email"], FACEBOOK maps to
     * "facebook" and returns false.
     */
    public boolean isCanLogin(String reg_type) {
        List<String> canLoginChannel = BaseInfo.getInstance().getCan_login_channel();
        if (canLoginChannel == null) {
            return true;
        }
        String signInMethod = getSignInMethod(reg_type);
        return canLoginChannel.contains(signInMethod);
    }
}
