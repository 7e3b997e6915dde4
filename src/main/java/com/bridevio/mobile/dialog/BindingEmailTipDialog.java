/*
 * Asks the user a yes-or-no question and reports the answer to an optional ApiCallBack as it
 * closes. Cancel reports code 111 and confirm reports 112, both with an empty message. Confirm
 * also opens BindAccountDialog.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridevio.mobile.callback.ApiCallBack;
import com.octd99.gp.R;

public class BindingEmailTipDialog extends Dialog implements View.OnClickListener {
    private Button mConfirm;
    private Button mCancel;
    private Activity mContext;
    /**
     * May be null. The buttons then only close the dialog, and confirm still opens
     * BindAccountDialog.
     */
    private ApiCallBack<String> apiCallBack;

    public BindingEmailTipDialog(Activity context, ApiCallBack<String> callBack) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
        apiCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_bind_email_tip_layout);
        initVariable();
    }

    private void initVariable() {
        mConfirm = findViewById(R.id.oc_btn_confirm);
        mCancel = findViewById(R.id.oc_btn_cancel);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.oc_btn_cancel) {
            dismiss();
            if (apiCallBack != null) {
                apiCallBack.onFinished(111, "");
            }
        } else if (viewId == R.id.oc_btn_confirm) {
            // The dialog is dismissed before the callback runs, and BindAccountDialog is shown
            // only after the callback returns.
            dismiss();
            if (apiCallBack != null) {
                apiCallBack.onFinished(112, "");
            }
            BindAccountDialog dialog = new BindAccountDialog(mContext);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog without calling the callback, so the caller receives neither 111
        // nor 112.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
