/*
 * Shows which sign-in providers (Google, Facebook, Apple, email) are linked to the current account
 * and lets the user link or unlink each one. onCreate finds the views, sends clicks to this
 * dialog, then calls initBindState. initBindState reads each provider's link state and linked
 * email from FirebaseUserManage into the isBind flags, checkboxes and labels. A click on an
 * unlinked row starts that provider's link flow with this dialog as the ApiCallBack, and a click
 * on a linked row goes through checkUnBind to a confirmation dialog. Results come back to
 * onFinished, which hides the progress overlay and re-reads link state before acting on the status
 * code.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.oversea.FirebaseUserManage;
import com.bridevio.mobile.oversea.login.AnonymousLogin;
import com.bridevio.mobile.oversea.login.AppleLogin;
import com.bridevio.mobile.oversea.login.EmailPasswordLogin;
import com.bridevio.mobile.oversea.login.FaceBookLogin;
import com.bridevio.mobile.oversea.login.GoogleLogin;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.octd99.gp.R;

public class BindAccountDialog extends Dialog implements View.OnClickListener, ApiCallBack<String> {
    private TextView mGoogleText;
    private TextView mFacebookText;
    private TextView mAppleText;
    private TextView mEmailText;
    private RelativeLayout mGoogleBtn;
    private RelativeLayout mAppleBtn;
    private RelativeLayout mFacebookBtn;
    private RelativeLayout mEmailBtn;
    private CheckBox mGoogleTv;
    private CheckBox mAppleTv;
    private CheckBox mFacebookTv;
    private CheckBox mEmailTv;
    private ImageView mHeadBack;
    private ImageView mHeadClose;
    private LinearLayout mProgressBar;
    private Activity mActivity;
    /**
     * The four isBind flags are cached by initBindState and decide in onClick whether a row click
     * links or unlinks, so they are only as current as the last initBindState call.
     */
    private boolean isBindGoogle;
    private boolean isBindFacebook;
    private boolean isBindEmail;
    private boolean isBindApple;

    public BindAccountDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_bind_account);
        initView();
        initListener();
        initBindState();
    }

    private void initView() {
        mGoogleText = findViewById(R.id.google_text);
        mFacebookText = findViewById(R.id.facebook_text);
        mAppleText = findViewById(R.id.apple_text);
        mEmailText = findViewById(R.id.email_text);
        mHeadBack = findViewById(R.id.head_back);
        mHeadClose = findViewById(R.id.head_close);
        mProgressBar = findViewById(R.id.progress_bar);

        mGoogleBtn = findViewById(R.id.google_layout);
        mAppleBtn = findViewById(R.id.apple_layout);
        mFacebookBtn = findViewById(R.id.facebook_layout);
        mEmailBtn = findViewById(R.id.email_layout);

        mGoogleTv = findViewById(R.id.google_tv);
        mAppleTv = findViewById(R.id.apple_tv);
        mFacebookTv = findViewById(R.id.facebook_tv);
        mEmailTv = findViewById(R.id.email_tv);

        // Only the close icon is offered here; head_back is hidden and initListener gives it no
        // listener.
        mHeadBack.setVisibility(View.GONE);
    }

    private void initListener() {
        mHeadClose.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mEmailBtn.setOnClickListener(this);
        mAppleBtn.setOnClickListener(this);
    }

    /**
     * Re-reads link state from FirebaseUserManage on every call, so it can be run again from
     * onCreate, onFinished and after an unlink to bring all four rows in line with the account.
     */
    private void initBindState() {
        isBindGoogle = FirebaseUserManage.getInstance().isBind(Constants.LoginType.GOOGLE);
        isBindFacebook = FirebaseUserManage.getInstance().isBind(Constants.LoginType.FACEBOOK);
        isBindEmail = FirebaseUserManage.getInstance().isBind(Constants.LoginType.EMAIL);
        isBindApple = FirebaseUserManage.getInstance().isBind(Constants.LoginType.APPLE);

        mGoogleTv.setChecked(isBindGoogle);
        mFacebookTv.setChecked(isBindFacebook);
        mEmailTv.setChecked(isBindEmail);
        mAppleTv.setChecked(isBindApple);
        // All four rows get the same white background on every refresh, whatever their link state.
        mGoogleBtn.setBackground(mActivity.getDrawable(R.drawable.oc_edit_text_corner_white));
        mFacebookBtn.setBackground(mActivity.getDrawable(R.drawable.oc_edit_text_corner_white));
        mEmailBtn.setBackground(mActivity.getDrawable(R.drawable.oc_edit_text_corner_white));
        mAppleBtn.setBackground(mActivity.getDrawable(R.drawable.oc_edit_text_corner_white));
        // A linked row shows the linked address at 13dp and an unlinked row shows the provider
        // name at 16dp. If a row is linked but getBindEmail returns null or "", neither branch
        // sets the label, so it keeps its current text and size.
        if (isBindGoogle) {
            String email = FirebaseUserManage.getInstance().getBindEmail(Constants.LoginType.GOOGLE);
            if (!TextUtils.isEmpty(email)) {
                mGoogleText.setText(email);
                mGoogleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
        } else {
            mGoogleText.setText(R.string.oc_google);
            mGoogleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (isBindFacebook) {
            String email = FirebaseUserManage.getInstance().getBindEmail(Constants.LoginType.FACEBOOK);
            if (!TextUtils.isEmpty(email)) {
                mFacebookText.setText(email);
                mFacebookText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
        } else {
            mFacebookText.setText(R.string.oc_facebook);
            mFacebookText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (isBindApple) {
            String email = FirebaseUserManage.getInstance().getBindEmail(Constants.LoginType.APPLE);
            if (!TextUtils.isEmpty(email)) {
                mAppleText.setText(email);
                mAppleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
        } else {
            mAppleText.setText(R.string.oc_apple);
            mAppleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (isBindEmail) {
            String email = FirebaseUserManage.getInstance().getBindEmail(Constants.LoginType.EMAIL);
            if (!TextUtils.isEmpty(email)) {
                mEmailText.setText(email);
                mEmailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
        } else {
            mEmailText.setText(R.string.oc_email_account);
            mEmailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    @Override
    public void onClick(View view) {
        // Each provider row branches on its cached flag: linked goes to checkUnBind, unlinked
        // starts the link flow with this dialog as callback, so the outcome arrives in onFinished.
        if (view.getId() == R.id.google_layout) {
            if (isBindGoogle) {
                checkUnBind(Constants.LoginType.GOOGLE);
            } else {
                // The overlay shown here is hidden again only in onFinished.
                mProgressBar.setVisibility(View.VISIBLE);
                GoogleLogin.getInstance().linkWithGoogle(mActivity, this);

            }
        } else if (view.getId() == R.id.facebook_layout) {
            if (isBindFacebook) {
                checkUnBind(Constants.LoginType.FACEBOOK);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                FaceBookLogin.getInstance().linkWithFaceBook(mActivity, this);
            }
        } else if (view.getId() == R.id.apple_layout) {
            if (isBindApple) {
                checkUnBind(Constants.LoginType.APPLE);
            } else {
                // The Apple link is given a URL read from SPUtil under "apple_login_url", and this
                // branch does not show the progress overlay first.
                AppleLogin.getInstance().signBind(mActivity, SPUtil.getString("apple_login_url"), this);
            }
        } else if (view.getId() == R.id.email_layout) {
            if (isBindEmail) {
                checkUnBind(Constants.LoginType.EMAIL);
            } else {
                // Email linking needs a form, so this dialog closes and BindEmailDialog takes
                // over. That dialog opens a new BindAccountDialog after a successful link or on
                // its back arrow, and the new dialog reads link state again.
                dismiss();
                BindEmailDialog dialog = new BindEmailDialog(mActivity);
                dialog.show();
            }
        } else if (view.getId() == R.id.head_close) {
            dismiss();
        }
    }

    private void checkUnBind(String type) {

        // Unlinking goes ahead only when enableUnBind() is true; otherwise a toast is shown and
        // nothing changes. UnBindTipDialog receives this dialog as its callback together with the
        // provider type.
        if (FirebaseUserManage.getInstance().enableUnBind()) {
            UnBindTipDialog dialog = new UnBindTipDialog(mActivity, this, type);
            dialog.show();
        } else {
            ToastUtils.toastShow(mActivity, R.string.oc_un_bind_tip_two);
        }

    }

    /**
     * Shows the overlay and asks EmailPasswordLogin to unlink the given provider type. On any
     * result it hides the overlay and refreshes the rows, then shows either the success string or
     * the returned message.
     */
    private void unLink(String type) {
        mProgressBar.setVisibility(View.VISIBLE);
        EmailPasswordLogin.getInstance().unlink(type, new ApiCallBack<String>() {
            @Override
            public void onFinished(int code, String msg) {
                mProgressBar.setVisibility(View.GONE);
                initBindState();
                if (code == Constants.StatusCode.SUCCESS) {
                    ToastUtils.toastShow(mActivity, R.string.oc_unlink_success);
                } else {
                    ToastUtils.toastShow(mActivity, msg);
                }
            }

        });
    }

    @Override
    public void onFinished(int code, String msg) {
        // Hiding the overlay and refreshing link state happen before the switch, for every code
        // including ones with no case. The rows therefore match the account whatever the outcome.
        mProgressBar.setVisibility(View.GONE);
        initBindState();
        switch (code) {
            case Constants.StatusCode.UN_BIND_CONFIRM:
                // Confirmed in the unbind tip dialog; the payload is the platform type
                unLink(msg);
                break;
            case Constants.StatusCode.FACEBOOK_BIND_SUCCESS:
            case Constants.StatusCode.GOOGLE_BIND_SUCCESS:
            case Constants.StatusCode.APPLE_BIND_SUCCESS:
                ToastUtils.toastShow(mActivity, R.string.oc_bind_success);
                // After a successful Google, Facebook or Apple link, AnonymousLogin is signed out.
                AnonymousLogin.getInstance().signOut();
                break;
            case Constants.StatusCode.FACEBOOK_BIND_FAIL:
            case Constants.StatusCode.GOOGLE_BIND_FAIL:
                ToastUtils.toastShow(mActivity, msg);
                break;
            // An Apple failure is shown the same way as the other failures, as a toast of the
            // message from the link flow.
            case Constants.StatusCode.APPLE_BIND_FAIL:
                ToastUtils.toastShow(mActivity, msg);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Only delegates to Dialog.dismiss; the close icon, the email row and back all leave through
     * it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
