/*
 * Runs a password reset by email inside a dialog. The code button checks the email, starts a
 * 60-second countdown on itself and asks LoginControl to send a code; the confirm button checks
 * every field and sends the reset request. Both requests report back through onResponse or
 * onFailure, and each is routed by its command constant to a result handler. A failed code send
 * stops the countdown and makes the button usable again. A reset answered with ret 1 closes the
 * dialog. Closing or detaching the dialog cancels the shared timer.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.mobile.activity.LoginAndRegActivity;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.CommenHttpResult;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.ToastUtils;
import com.octd99.gp.R;

import java.lang.ref.WeakReference;

public class ForgetPwdDialog extends Dialog implements View.OnClickListener, HttpCallBack {
    private Activity mContext;
    private ImageView mHeadClose;
    private ImageView mHeadBack;
    private TextView mTitle;
    private EditText mEmailEdit;
    private EditText mCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdAgainEdit;
    private TextView mCodeBtn;
    private Button mConfirmBtn;
    /**
     * Weak handle to the same view as mCodeBtn; the countdown callbacks reach the button only
     * through it.
     */
    private WeakReference<TextView> mWeakCodeBtn;

    public ForgetPwdDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_forgetpwd);
        initView();
        initListener();
    }

    private void initView() {
        mHeadClose = findViewById(R.id.head_close);
        mHeadBack = findViewById(R.id.head_back);
        mTitle = findViewById(R.id.title);
        mEmailEdit = findViewById(R.id.edit_email);
        mCodeEdit = findViewById(R.id.edit_email_code);
        mPwdEdit = findViewById(R.id.edit_email_pwd);
        mPwdAgainEdit = findViewById(R.id.edit_email_pwd_again);
        mCodeBtn = findViewById(R.id.oc_get_email_code);
        mConfirmBtn = findViewById(R.id.oc_ok);

        // The close icon is hidden, so the header's back arrow is the visible way out; the
        // head_close branch in onClick only matters if the icon is shown again.
        mHeadClose.setVisibility(View.GONE);

        mWeakCodeBtn = new WeakReference<>(mCodeBtn);

        // Makes each input field focusable in touch mode, so one tap places the cursor in it.
        setFocus(mEmailEdit);
        setFocus(mCodeEdit);
        setFocus(mPwdEdit);
        setFocus(mPwdAgainEdit);
    }

    private void initListener() {
        mCodeBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mHeadBack.setOnClickListener(this);
        mHeadClose.setOnClickListener(this);
    }

    private void setFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 请求获得焦点
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * One shared countdown of 60 s that ticks every second. It is created with the dialog and
     * started by the code button. It is cancelled by dismiss, by onDetachedFromWindow and by a
     * failed send, and it is reused on each press.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: at 59000 ms the label reads "59", and at 58400 ms integer
            // division gives "58".
            mWeakCodeBtn.get().setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the button's label, enabled state and normal background
            // come back, so a new code can be requested.
            mWeakCodeBtn.get().setEnabled(true);
            mWeakCodeBtn.get().setText(R.string.oc_get_email_code);
            mWeakCodeBtn.get().setBackground(mContext.getDrawable(R.drawable.oc_btn_login_selector));
        }
    };

    @Override
    public void onClick(View v) {
        // The email is checked here first, and checked again inside reSetPwd together with the
        // other fields.
        if (v.getId() == R.id.oc_ok) { // 确定按钮
            String email = mEmailEdit.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.toastShow(mContext, R.string.oc_email_not_null);
            } else if (!StringUtils.isEmailLegal(email)) {
                ToastUtils.toastShow(mContext, R.string.oc_email_format_error);
            } else {
                reSetPwd();
            }
        } else if (v.getId() == R.id.head_back) { // 回退
            // Back closes this dialog and reopens the login and registration screen.
            dismiss();
            mContext.startActivity(new Intent(mContext, LoginAndRegActivity.class));
        } else if (v.getId() == R.id.head_close) { // 关闭
            dismiss();
        } else if (v.getId() == R.id.oc_get_email_code) { // 获取邮件验证码
            String email = mEmailEdit.getText().toString().trim();
            // The countdown starts and the button is disabled before the request goes out, so a
            // second tap sends nothing until the countdown ends or emailCodeResult reports a
            // failed send.
            if (checkEmail(email)) {
                timer.start();
                mCodeBtn.setEnabled(false);
                mCodeBtn.setBackground(mContext.getDrawable(R.drawable.oc_btn_dark_black_selector));
                LoginControl.getInstance().getEmailCode(email, this);
            }
        }
    }

    @Override
    public void dismiss() {
        // Cancelling here stops later ticks from writing to the button after the dialog has
        // closed.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    private void reSetPwd() {
        // The email is trimmed as in onClick; the code and passwords are sent as entered.
        String email = mEmailEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString();
        String pwd = mPwdEdit.getText().toString();
        String pwdAgain = mPwdAgainEdit.getText().toString();

        // The checks run in order, and the first one that fails shows its toast and returns, so
        // the user sees one problem at a time.
        if(!checkEmail(email)) return;

        if(TextUtils.isEmpty(code)) {
            ToastUtils.toastShow(mContext, R.string.oc_email_code_input_hint);
            return;
        }

        // Index 0 selects the new-password messages and index 1 the confirmation messages; both
        // fields obey the same length limits.
        if(!checkPwd(pwd, 0)) return;

        if(!checkPwd(pwdAgain, 1)) return;

        if(!pwd.equals(pwdAgain)) {
            ToastUtils.toastShow(mContext, R.string.oc_forgetpwd_pwd_not_same);
            return;
        }

        // At this point pwd and pwdAgain are equal, and both are sent.
        LoginControl.getInstance().reSetPwd(email, code, pwd, pwdAgain, this);
    }

    /**
     * Returns true only for a non-empty email that StringUtils accepts; in every other case it
     * shows a toast and returns false.
     */
    private boolean checkEmail(String email) {
        boolean isOk = true;
        if(TextUtils.isEmpty(email)) {
            ToastUtils.toastShow(mContext, R.string.oc_email_not_null);
            isOk = false;
        } else if (!StringUtils.isEmailLegal(email.trim())) {
            ToastUtils.toastShow(mContext, R.string.oc_email_format_error);
            isOk = false;
        }

        return isOk;
    }

    /**
     * A length from 6 to 25 inclusive passes: "abc12" (5) fails as too short, 25 characters pass,
     * and 26 fail as too long.
     */
    private boolean checkPwd(String pwd, int index) {
        boolean isOk = true;
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(mContext, index == 0 ? R.string.oc_password_null : R.string.oc_forgetpwd_confirm_pwd_not_null);
            isOk = false;
        } else if (pwd.length() < 6) {
            ToastUtils.toastShow(mContext, index == 0 ? R.string.oc_new_pwd_not_smaller_six : R.string.oc_forgetpwd_confirm_pwd_not_smaller_six);
            isOk = false;
        } else if (pwd.length() > 25) {
            ToastUtils.toastShow(mContext, index == 0 ? R.string.oc_old_pwd_not_bigger_twenty_five : R.string.oc_confirm_pwd_not_bigger_twenty_five);
            isOk = false;
        }

        return isOk;
    }

    @Override
    public void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResponse(int interfaceCmd, Object response) {
        switch (interfaceCmd) {
            case Constants.EMAIL_CODE:
                emailCodeResult((CommenHttpResult) response);
                break;
            case Constants.FORGET_PASSWORD:
                reSetPwdResult((CommenHttpResult) response);
                break;
        }
    }

    @Override
    public void onFailure(int interfaceCmd, String msg) {
        switch (interfaceCmd) {
            case Constants.EMAIL_CODE:
                emailCodeResult(null);
                break;
            case Constants.FORGET_PASSWORD:
                reSetPwdResult(null);
                break;
        }
    }

    private void emailCodeResult(CommenHttpResult result) {
        if (null != result) {
            LogUtil.i("codeResult : " + result.toString());
            try {
                // The server's message is shown whatever ret is, so the user sees its text for
                // both success and refusal.
                ToastUtils.toastShow(mContext, result.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No answer, or any ret other than 1, counts as a failed send. The countdown stops and the
        // button is ready again at once.
        if (null == result || result.getRet() != 1) { // 发送失败
            if (timer != null) {
                timer.cancel();
            }
            mCodeBtn.setEnabled(true);
            mCodeBtn.setText(R.string.oc_get_email_code);
            mCodeBtn.setBackground(mContext.getDrawable(R.drawable.oc_btn_login_selector));
        }
    }

    private void reSetPwdResult(CommenHttpResult result) {
        if (null != result) {
            LogUtil.i("reSetPwdResult : " + result.toString());
            try {
                // This toast goes through the activity held by OcSDK, not mContext.
                ToastUtils.toastShow(OcSDK.getInstance().getActivity(), result.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only ret 1 closes the dialog; any other ret leaves the form filled in so it can be
            // corrected.
            if (result.getRet() == 1) {
                dismiss();
            }
        } else {
            // A null result comes from onFailure and gets the generic HTTP error message.
            ToastUtils.toastShow(OcSDK.getInstance().getActivity(), R.string.oc_http_error);
        }
    }
}
