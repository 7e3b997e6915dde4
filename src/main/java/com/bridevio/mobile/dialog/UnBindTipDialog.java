/*
 * A confirmation prompt shown before unbinding an account provider. Cancel or the back key only
 * close it. Confirm closes it and then reports Constants.StatusCode.UN_BIND_CONFIRM with the
 * stored provider id through the callback, leaving the unbind itself to the caller.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.octd99.gp.R;

/**
 *  解除绑定确认提示框
 */

public class UnBindTipDialog extends Dialog implements View.OnClickListener{

    private Button mConfirm;
    private Button mCancel;
    private Activity mContext;
    private ApiCallBack<String> apiCallBack;
    private String providerId;
    /**
     * The callback and provider id are kept only so confirm can pass the provider id back to the
     * caller.
     */
    public UnBindTipDialog(Activity context, ApiCallBack<String> callBack, String provider) {
        super(context, R.style.oc_LoginDialog_red);
        this.mContext = context;
        this.apiCallBack = callBack;
        this.providerId = provider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not close the prompt, so the user must choose a button or press back.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_un_bind_layout);
        initVariable();
    }

    private void initVariable() {
        mConfirm = findViewById(R.id.oc_btn_confirm);
        mCancel = findViewById(R.id.oc_btn_cancel);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.oc_btn_cancel){
            dismiss();
        }else if (id ==R.id.oc_btn_confirm){
            // The dialog is dismissed before the callback runs, so it is already closed when the
            // caller reacts to the confirmation.
            this.dismiss();
            // 122: 解绑确认
            apiCallBack.onFinished(Constants.StatusCode.UN_BIND_CONFIRM, providerId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
