/*
 * An activity that holds a login form and a registration form in one layout and shows one at a
 * time through showRegister. Every clickable view reports to onClick, which branches on the view
 * id. Both submit buttons pass through checkInput first. Login goes to AccountLogin.loginAccount,
 * and the screen closes only on a success code. Registration goes to HttpService.register; on
 * success it notifies the observers and then runs the same login with the credentials just
 * entered.
 */
package com.bridevio.mobile.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.RegisterModel;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.dialog.ForgetPwdDialog;
import com.bridevio.mobile.dialog.RegisterAgreementDialog;
import com.bridevio.mobile.observer.EventMessage;
import com.bridevio.mobile.observer.ObserverManager;
import com.bridevio.mobile.oversea.login.AccountLogin;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.widget.EmailEditText;
import com.bridevio.mobile.widget.PasswordEditText;
import com.octd99.gp.R;

/**
 * The account screen that LoginDialog's account button opens: email login, registration, the
 * forgot-password dialog and the agreement and policy pages. Input is checked as BindEmailDialog
 * checks it, and nothing is sent until it passes. The screen closes once the login is handed to
 * LoginControl.auth, whose answer reaches the game.
 */
public class LoginAndRegActivity extends Activity implements View.OnClickListener {
    /**
     * Exactly one of the two layouts is visible at any time; showRegister switches them and the
     * title together.
     */
    private View mLoginLayout;
    private View mRegisterLayout;
    private TextView mTitle;
    /**
     * The login fields and the registration fields are separate views, so switching forms keeps
     * whatever was typed in each.
     */
    private EmailEditText mLoginEmail;
    private PasswordEditText mLoginPwd;
    private EmailEditText mRegEmail;
    private PasswordEditText mRegPwd;
    private PasswordEditText mRegPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oc_login_and_reg);
        mLoginLayout = findViewById(R.id.login_layout);
        mRegisterLayout = findViewById(R.id.register_layout);
        mTitle = findViewById(R.id.title);
        mLoginEmail = findViewById(R.id.login_email);
        mLoginPwd = findViewById(R.id.login_password);
        mRegEmail = findViewById(R.id.reg_email);
        mRegPwd = findViewById(R.id.reg_password);
        mRegPwdAgain = findViewById(R.id.reg_password_again);
        TextView agreement = findViewById(R.id.oc_user_agreement);
        TextView policy = findViewById(R.id.oc_privacy_policy);
        // Underlines the agreement and policy links so they read as links.
        agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Every tappable view shares this activity as its listener, so a new button needs both a
        // line here and a branch in onClick.
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        findViewById(R.id.go_register).setOnClickListener(this);
        findViewById(R.id.go_login).setOnClickListener(this);
        agreement.setOnClickListener(this);
        policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            String email = mLoginEmail.getText().toString();
            String pwd = mLoginPwd.getText().toString();
            // The password is passed twice, so the equality rule always holds for login and only
            // the email and length rules can reject it.
            if (checkInput(email, pwd, pwd)) {
                login(email, pwd);
            }
        } else if (id == R.id.register_btn) {
            String email = mRegEmail.getText().toString();
            String pwd = mRegPwd.getText().toString();
            String pwdAgain = mRegPwdAgain.getText().toString();
            if (checkInput(email, pwd, pwdAgain)) {
                register(email, pwd);
            }
        } else if (id == R.id.forget_pwd) {
            // The dialog goes on the game's activity: its back arrow opens this screen anew.
            new ForgetPwdDialog(OcSDK.getInstance().getActivity()).show();
            // Closes this screen while the dialog stays open over the game's activity.
            finish();
        } else if (id == R.id.go_register) {
            showRegister(true);
        } else if (id == R.id.go_login) {
            showRegister(false);
        } else if (id == R.id.oc_user_agreement) {
            // The agreement and the policy open as dialogs over this screen, which stays open
            // underneath.
            new RegisterAgreementDialog(this, Constants.AGREEMENT).show();
        } else if (id == R.id.oc_privacy_policy) {
            new RegisterAgreementDialog(this, Constants.POLICY).show();
        } else if (id == R.id.head_back) {
            finish();
        }
    }

    private void showRegister(boolean register) {
        // One flag drives both layouts in opposite directions, so the two can never be visible
        // together.
        mRegisterLayout.setVisibility(register ? View.VISIBLE : View.GONE);
        mLoginLayout.setVisibility(register ? View.GONE : View.VISIBLE);
        mTitle.setText(register ? R.string.oc_lr_register_title : R.string.oc_lr_login_title);
    }

    /**
     * Stops at the first failing rule with its toast: empty email, bad email, empty password,
     * fewer than 6 or more than 25 characters, then passwords that differ (login passes the
     * password twice).
     */
    private boolean checkInput(String email, String pwd, String pwdAgain) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.toastShow(this, R.string.oc_email_not_null);
        } else if (!StringUtils.isEmailLegal(email)) {
            ToastUtils.toastShow(this, R.string.oc_email_format_error);
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.toastShow(this, R.string.oc_password_null);
        } else if (pwd.length() < 6 || pwdAgain.length() < 6) {
            ToastUtils.toastShow(this, R.string.oc_new_pwd_not_smaller_six);
        } else if (pwd.length() > 25 || pwdAgain.length() > 25) {
            ToastUtils.toastShow(this, R.string.oc_old_pwd_not_bigger_twenty_five);
        } else if (!pwd.equals(pwdAgain)) {
            ToastUtils.toastShow(this, R.string.oc_forgetpwd_pwd_not_same);
        } else {
            return true;
        }
        return false;
    }

    private void login(String email, String pwd) {
        // On success the screen closes. On failure the server's message is shown and the form
        // keeps its input, so the user can try again.
        AccountLogin.getInstance().loginAccount(this, email, pwd, new ApiCallBack<String>() {
            @Override
            public void onFinished(int code, String msg) {
                if (code == Constants.StatusCode.SUCCESS) {
                    finish();
                } else {
                    ToastUtils.toastShow(LoginAndRegActivity.this, msg);
                }
            }
        });
    }

    /**
     * A new account is announced to the observers (event 6 with the RegisterModel) and then logs
     * in like any account.
     */
    private void register(final String email, final String pwd) {
        HttpService.register(email, pwd, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object object) {
                // The HTTP callback hands back a plain Object, which this request treats as a
                // RegisterModel; a ret of 1 means the account was created.
                RegisterModel model = (RegisterModel) object;
                LogUtil.i("register : " + model);
                if (model != null && model.getRet() == 1) {
                    // The observers hear of the registration before the login starts, so they see
                    // it even if the login that follows fails.
                    ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_REGISTER_SUCCESS, model));
                    login(email, pwd);
                } else {
                    // When there is no model, a generic HTTP error string takes the place of the
                    // server's message.
                    ToastUtils.toastShow(LoginAndRegActivity.this, model != null ? model.getMsg()
                            : getString(R.string.oc_http_error));
                }
            }

            @Override
            public void onFailure(int flag, String msg) {
                // A transport failure only shows a toast; the entered values stay in the form.
                ToastUtils.toastShow(LoginAndRegActivity.this, msg);
            }
        });
    }
}
