/*
 * Shows a two-button exit confirmation; confirming broadcasts OcCode.EXIT_SUCCESS through
 * UiMessageUtils and closes the dialog, while cancelling only closes it, leaving the caller to act
 * on the broadcast.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private Button mBtnExitSure;
    private Button mBtnExitCancel;

    public ExitDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oc_exit_layout);
        initView();
    }

    /**
     * Runs from onCreate after setContentView, because findViewById returns null before the layout
     * is set and setOnClickListener would then throw.
     */
    protected void initView() {
        mBtnExitSure = findViewById(R.id.oc_exit_sure);
        mBtnExitCancel = findViewById(R.id.oc_exit_cancel);
        mBtnExitSure.setOnClickListener(this);
        mBtnExitCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this one listener and are told apart by view id.
        if(v.getId() == R.id.oc_exit_sure){
            UiMessageUtils.getInstance().send(OcCode.EXIT_SUCCESS);
            dismiss();
        }else if(v.getId() == R.id.oc_exit_cancel){
            dismiss();
        }
    }
}
