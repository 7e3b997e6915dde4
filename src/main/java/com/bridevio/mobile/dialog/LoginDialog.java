/*
 * Offers the login choices (Google, Facebook, Apple, email account, guest) in a dialog. Buttons
 * for types that LoginControl does not allow are hidden when the views are set up. Every login
 * button first needs the privacy checkbox to be ticked. The checkbox state is saved in SPUtil and
 * restored the next time the dialog opens. A valid choice closes the dialog and hands off to the
 * matching login class or to LoginAndRegActivity. The agreement and policy links open
 * RegisterAgreementDialog without needing the checkbox.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.mobile.activity.LoginAndRegActivity;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.oversea.login.AnonymousLogin;
import com.bridevio.mobile.oversea.login.AppleLogin;
import com.bridevio.mobile.oversea.login.FaceBookLogin;
import com.bridevio.mobile.oversea.login.GoogleLogin;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.octd99.gp.R;

public class LoginDialog extends Dialog implements View.OnClickListener {

    private android.app.Activity activity;
    /**
     * The row that shakes when a login is tried without agreeing.
     */
    private LinearLayout snakeLayout;
    private CheckBox checkBox;
    private TextView mPrivacyPolicyTv, mUerAgreementTv, mAnonymousBtn;
    private Button mGoogleBtn, mAppleBtn, mFacebookBtn, mLoginBtn;

    public LoginDialog(android.app.Activity activity) {
        super(activity, R.style.oc_LoginDialog_red);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_login);
        initView();
        initListener();
    }

    private void initView(){
        snakeLayout = findViewById(R.id.ll_snake);
        checkBox = findViewById(R.id.checkbox);
        mPrivacyPolicyTv = findViewById(R.id.oc_privacy_policy);
        mUerAgreementTv = findViewById(R.id.oc_user_agreement);
        mGoogleBtn = findViewById(R.id.google_btn);
        mAppleBtn = findViewById(R.id.apple_btn);
        mFacebookBtn = findViewById(R.id.facebook_btn);
        mLoginBtn = findViewById(R.id.account_btn);
        mAnonymousBtn = findViewById(R.id.anonymous_btn);

        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // turned on again on the next line.
        mPrivacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyPolicyTv.getPaint().setAntiAlias(true);
        mUerAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUerAgreementTv.getPaint().setAntiAlias(true);

        // Restores the agreement choice saved by the checkbox branch in onClick.
        checkBox.setChecked(SPUtil.getBoolean("check_box_privacy"));

        // Each of the five buttons is hidden when LoginControl says its login type cannot be used.
        if(!LoginControl.getInstance().isCanLogin(Constants.LoginType.GOOGLE)) { // google
            mGoogleBtn.setVisibility(View.GONE);
        }

        if(!LoginControl.getInstance().isCanLogin(Constants.LoginType.FACEBOOK)) { // facebook
            mFacebookBtn.setVisibility(View.GONE);
        }

        if(!LoginControl.getInstance().isCanLogin(Constants.LoginType.EMAIL)) { // 账号登录
            mLoginBtn.setVisibility(View.GONE);
        }

        if(!LoginControl.getInstance().isCanLogin(Constants.LoginType.APPLE)) { // apple登录
            mAppleBtn.setVisibility(View.GONE);
        }

        if(!LoginControl.getInstance().isCanLogin(Constants.LoginType.ANONYMOUS)) { // 游客模式
            mAnonymousBtn.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mPrivacyPolicyTv.setOnClickListener(this);
        mUerAgreementTv.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mAppleBtn.setOnClickListener(this);
        mAnonymousBtn.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_btn) { // 账号登录
            // Each login branch has the same shape: check the agreement, close this dialog, then
            // hand off to that login path.
            if (checkPrivacy()) {
                this.dismiss();
                Intent intent = new Intent(activity, LoginAndRegActivity.class);
                activity.startActivity(intent);
            }
        } else if (v.getId() == R.id.facebook_btn) { // facebook登录
            if (checkPrivacy()) {
                this.dismiss();
                FaceBookLogin.getInstance().loginFacebook(activity);
            }
        } else if (v.getId() == R.id.google_btn) { // google登录
            if (checkPrivacy()) {
                this.dismiss();
                GoogleLogin.getInstance().loginGoogle(activity);
            }
        } else if (v.getId() == R.id.anonymous_btn) { // 游客登录
            if (checkPrivacy()) {
                this.dismiss();
                // Guest login signs in with the guest JWT token held by BaseInfo.
                AnonymousLogin.getInstance().signInWithCustomToken(BaseInfo.getInstance().getGuest_jwt_token());
            }
        } else if (v.getId() == R.id.apple_btn) { // apple登录
            if (checkPrivacy()) {
                this.dismiss();
                // Apple login uses the URL saved in SPUtil under "apple_login_url".
                AppleLogin.getInstance().signIn(activity, SPUtil.getString("apple_login_url"));
            }
        } else if (v.getId() == R.id.oc_user_agreement) { // 用户协议
            // The agreement and policy dialogs open whether or not the checkbox is ticked.
            RegisterAgreementDialog dialog = new RegisterAgreementDialog(activity, Constants.AGREEMENT);
            dialog.show();
        } else if (v.getId() == R.id.oc_privacy_policy) { // 隐私政策
            RegisterAgreementDialog dialog = new RegisterAgreementDialog(activity, Constants.POLICY);
            dialog.show();
        } else if (v.getId() == R.id.checkbox) { // 阅读并同意
            // A CheckBox toggles before its click listener runs, so isChecked() here is the new
            // state, and that is what gets saved.
            SPUtil.share("check_box_privacy", checkBox.isChecked());
        }
    }

    /**
     * When the box is unticked, it shakes the checkbox row, shows a toast and returns false; the
     * caller then stops before dismissing.
     */
    private boolean checkPrivacy()  {
        if (!checkBox.isChecked()) {
            Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.checkbox_shake);
            snakeLayout.startAnimation(shakeAnim);
            ToastUtils.toastShow(activity, R.string.oc_agree_register_agreement);
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The base call cancels the dialog, and dismiss follows to make sure it is closed.
        super.onBackPressed();
        this.dismiss();
    }
}
