/*
 * Collects an email and a password typed twice, checks them locally, then links that email and
 * password to the current account through EmailPasswordLogin. onCreate binds the views, hides the
 * close icon, and routes the back arrow, the two eye icons and the bind button to onClick. Each
 * eye icon appears only while its PasswordEditText reports it through OnEyeVisibleListener.
 * Tapping an eye flips a flag that picks both the icon and whether the text shows in clear. After
 * a successful link, or on the back arrow, control passes to a new BindAccountDialog.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.oversea.login.AnonymousLogin;
import com.bridevio.mobile.oversea.login.EmailPasswordLogin;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.widget.EmailEditText;
import com.bridevio.mobile.widget.PasswordEditText;
import com.octd99.gp.R;

public class BindEmailDialog extends Dialog implements View.OnClickListener {
    private Button mBindBtn;
    private ImageView mHeadBack;
    private ImageView mHeadClose;
    private EmailEditText emailEditText;
    private PasswordEditText passwordEditText;
    private PasswordEditText confirmPasswordEt;
    private ImageView passwordEye;
    private ImageView confirmPasswordEye;
    /**
     * Each flag holds whether its password is shown in clear. It starts false and flips on every
     * tap of the matching eye icon.
     */
    private boolean passwordEyeClick;
    private boolean confirmPasswordEyeClick;
    private LinearLayout mProgressBar;
    private Activity mContext;

    public BindEmailDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_bind_email);
        initVariable();
        initListener();

    }

    private void initVariable() {
        mHeadBack = findViewById(R.id.head_back);
        mHeadClose = findViewById(R.id.head_close);
        emailEditText = findViewById(R.id.edit_email);
        passwordEditText = findViewById(R.id.edit_password);
        confirmPasswordEt = findViewById(R.id.edit_confirm_password);
        passwordEye = findViewById(R.id.edit_password_eye);
        confirmPasswordEye = findViewById(R.id.edit_confirm_password_eye);
        mBindBtn = findViewById(R.id.bind_btn);
        mProgressBar = findViewById(R.id.progress_bar);

        // The user leaves this dialog through the back arrow, which returns to BindAccountDialog.
        mHeadClose.setVisibility(View.GONE);
        // Focus is requested on each field in turn, so the email field, requested last, holds
        // focus when the dialog opens.
        setFocus(passwordEditText);
        setFocus(confirmPasswordEt);
        setFocus(emailEditText);
    }

    private void setFocus(View focusView) {
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
    }

    private void initListener() {
        confirmPasswordEye.setOnClickListener(this);
        mHeadBack.setOnClickListener(this);
        passwordEye.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);

        passwordEditText.setOnEyeVisibleListener(new PasswordEditText.OnEyeVisibleListener() {
            @Override
            public void OnEyeVisible(boolean visible) {
                passwordEye.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        confirmPasswordEt.setOnEyeVisibleListener(new PasswordEditText.OnEyeVisibleListener() {
            @Override
            public void OnEyeVisible(boolean visible) {
                confirmPasswordEye.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.edit_password_eye) {
            passwordEyeClick = !passwordEyeClick;
            // When the flag is true the icon becomes able_password and transformStatus gets true;
            // the next tap restores disable_password and false.
            passwordEye.setBackground(passwordEyeClick ? mContext.getResources().getDrawable(R.drawable.able_password) : mContext.getResources().getDrawable(R.drawable.disable_password));
            passwordEditText.transformStatus(passwordEyeClick);
        } else if (viewId == R.id.bind_btn) {
            toBind();
        } else if (viewId == R.id.head_back) {
            // A new BindAccountDialog is shown before this one is dismissed, and it reads link
            // state afresh in its own onCreate.
            BindAccountDialog dialog = new BindAccountDialog(mContext);
            dialog.show();
            dismiss();
        } else if (viewId == R.id.edit_confirm_password_eye) {
            confirmPasswordEyeClick = !confirmPasswordEyeClick;
            confirmPasswordEye.setBackground(confirmPasswordEyeClick ? mContext.getResources().getDrawable(R.drawable.able_password) : mContext.getResources().getDrawable(R.drawable.disable_password));
            confirmPasswordEt.transformStatus(confirmPasswordEyeClick);
        }
    }

    private void toBind() {
        String email = emailEditText.getText().toString();
        String pwd = passwordEditText.getText().toString();
        String confirmPwd = confirmPasswordEt.getText().toString();
        // Checks run in this order and stop at the first failure with one toast: email present,
        // email format via StringUtils.isEmailLegal, both passwords present, both 6 to 25
        // characters inclusive, then equal. For example "abc12" typed in both fields fails the
        // length check. "abc123" against "abc124" passes the length check but fails the match.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.toastShow(mContext, R.string.oc_email_not_null);
        } else if (!StringUtils.isEmailLegal(email)) {
            ToastUtils.toastShow(mContext, R.string.oc_email_format_error);
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.toastShow(mContext, R.string.oc_password_null);
        } else {
            if (pwd.length() < 6 || confirmPwd.length() < 6) {
                ToastUtils.toastShow(mContext, R.string.oc_new_pwd_not_smaller_six);
            } else if (pwd.length() > 25 || confirmPwd.length() > 25) {
                ToastUtils.toastShow(mContext, R.string.oc_old_pwd_not_bigger_twenty_five);
            } else if (!pwd.equals(confirmPwd)) {
                ToastUtils.toastShow(mContext, R.string.oc_forgetpwd_pwd_not_same);
            } else {
                // The overlay stays up until the callback runs. On failure the dialog stays open
                // with the fields intact, so the user can retry.
                mProgressBar.setVisibility(View.VISIBLE);
                EmailPasswordLogin.getInstance().linkWithEmail(email, pwd, new ApiCallBack<String>() {
                    @Override
                    public void onFinished(int code, String msg) {
                        mProgressBar.setVisibility(View.GONE);
                        if (code == Constants.StatusCode.SUCCESS) {
                            ToastUtils.toastShow(mContext, R.string.oc_bind_success);
                            // On success AnonymousLogin is signed out, as in BindAccountDialog,
                            // and the account list is reopened so its email row is rebuilt from
                            // the new link state.
                            AnonymousLogin.getInstance().signOut();
                            dismiss();
                            BindAccountDialog dialog = new BindAccountDialog(mContext);
                            dialog.show();
                        } else {
                            ToastUtils.toastShow(mContext, msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back only closes this dialog; unlike the back arrow, it does not reopen
        // BindAccountDialog.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
