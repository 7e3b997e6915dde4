package com.bridevio.mobile.oversea.login;

import android.app.Activity;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.LoginReturn;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.octd99.gp.R;

/**
 * Account (email and password, reg type "6") login. A passport login (flag 9) gives a session id,
 * which LoginControl.auth turns into the SDK token. The account and password are kept under
 * OC_ACCOUNT / OC_PWD, so LoginControl.checkLastLogin can log in again after a restart.
 */
public class AccountLogin {
    private static AccountLogin mInstance;

    private AccountLogin() {
    }

    public static AccountLogin getInstance() {
        if (mInstance == null) {
            mInstance = new AccountLogin();
        }
        return mInstance;
    }

    /**
     * Reports 111 once the auth request is sent (its answer reaches the game as UI message 3 or 4),
     * or 112 with the server's message when the passport login is refused or fails.
     */
    public void loginAccount(final Activity activity, final String account, final String pwd, final ApiCallBack<String> callBack) {
        LogUtil.d("loginAccount : " + account);
        HttpService.login(account, pwd, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                LoginReturn loginReturn = (LoginReturn) object;
                if (loginReturn != null && loginReturn.getRet() == 1) {
                    SPUtil.share(Constants.User.OC_ACCOUNT, account);
                    SPUtil.share(Constants.User.OC_PWD, pwd);
                    BaseInfo.getInstance().setRegType(Constants.LoginType.EMAIL);
                    LoginControl.getInstance().auth(account, LoginControl.getInstance().getEmailLoginParam(account,
                            account, account, Constants.LoginType.EMAIL, loginReturn.getSessionid()));
                    callBack.onFinished(Constants.StatusCode.SUCCESS, "");
                } else {
                    callBack.onFinished(Constants.StatusCode.FAIL, loginReturn != null ? loginReturn.getMsg()
                            : activity.getString(R.string.oc_http_error));
                }
            }

            @Override
            public void onFailure(int flag, String msg) {
                callBack.onFinished(Constants.StatusCode.FAIL, msg);
            }
        });
    }

    /**
     * Forgets the kept account, so the next login asks for it again.
     */
    public void logout() {
        SPUtil.share(Constants.User.OC_ACCOUNT, "");
        SPUtil.share(Constants.User.OC_PWD, "");
    }
}
