/*
 * Shows a reset-complete message built from the given email. The layout is set in the constructor,
 * and onCreate looks up the views, fills in the text and wires the OK button.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.octd99.gp.R;

/**
 * A tip shown after a password reset. Only the OK button closes it.
 */
public class ResetPswSuccessTipDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private TextView mAccount;
    private String email;
    private Button mOkBtn;

    public ResetPswSuccessTipDialog(Activity context, String email) {
        super(context, R.style.login_success_tip_dialog_style);
        // Outside touches are ignored here, and together with the empty onBackPressed the OK
        // button is left as the way out.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_reset_psw_success_tip);
        this.mContext = context;
        this.email = email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initListener();
    }

    private void initListener() {
        mOkBtn.setOnClickListener(this);
    }

    private void initVariable() {
        mAccount = findViewById(R.id.tv);
        mOkBtn = findViewById(R.id.oc_btn_logout);
        // The email is passed as the format argument of the oc_reset_psw_complete_tip string
        // resource.
        mAccount.setText(mContext.getString(R.string.oc_reset_psw_complete_tip, email));
    }

    @Override
    public void onClick(View v) {
        // Only the OK button has this listener, so any click that reaches here closes the dialog.
        dismiss();
    }

    /**
     * An empty body swallows the back key instead of cancelling the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
