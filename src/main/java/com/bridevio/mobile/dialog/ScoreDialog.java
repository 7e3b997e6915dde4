/*
 * A rating prompt with three buttons, each of which first dismisses the dialog. Feedback then
 * opens a FeedBackDialog on the same activity, good calls AppUtils.launchAppDetail, and thank only
 * closes. Outside touches are ignored, while the back key closes the dialog.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridevio.mobile.utils.AppUtils;
import com.octd99.gp.R;

public class ScoreDialog extends Dialog implements View.OnClickListener{


    private Button mFeedBack;
    private Button mGood;
    private Button mThank;
    private Activity mContext;
    public ScoreDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_score);
        initVariable();
    }

    private void initVariable() {
        mFeedBack = findViewById(R.id.oc_feedback);
        mGood = findViewById(R.id.oc_good);
        mThank = findViewById(R.id.oc_thank);

        mGood.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mThank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.oc_feedback){
            dismiss();
            // The follow-up dialog uses the stored activity as its context and is shown after this
            // one has been dismissed.
            new FeedBackDialog(mContext).show();
        }else if (id==R.id.oc_good){
            dismiss();
            // AppUtils.launchAppDetail is called with no arguments, after this dialog is already
            // closed.
            AppUtils.launchAppDetail();
        }else if (id ==R.id.oc_thank){
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, and the explicit dismiss
        // closes it as well.
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
