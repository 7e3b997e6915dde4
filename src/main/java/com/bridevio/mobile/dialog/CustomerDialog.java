/*
 * Shows contact options for support. The email row opens an email app addressed to the displayed
 * address, which is read from SPUtil under "oc_contact_email". The Facebook row opens the link
 * stored under the "oc_official_fans" key in LoginControl's userCenterBeanList. The back arrow
 * closes the dialog, and reopens FloatMenuDialog first when from is "floatMenu".
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.mobile.bean.UserCenterBean;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.octd99.gp.R;

public class CustomerDialog extends Dialog implements View.OnClickListener {
    private LinearLayout emailLayout, facebookLayout;
    private ImageView mHeadBack;
    private Activity mContext;
    private TextView mEmailAddressTv;
    /**
     * Names the screen that opened this dialog. onClick calls equals on it, so it must not be
     * null.
     */
    private String from;

    public CustomerDialog(Activity context, String from) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_customer_layout);
        initVariable();
    }

    private void initVariable() {
        emailLayout = findViewById(R.id.email_layout);
        facebookLayout = findViewById(R.id.facebook_layout);
        mHeadBack = findViewById(R.id.head_back);
        mEmailAddressTv = findViewById(R.id.oc_email_address);

        mEmailAddressTv.setText(SPUtil.getString("oc_contact_email"));
        mHeadBack.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.head_back) {
            // Only "floatMenu" opens another dialog on the way out; for any other value the dialog
            // just closes.
            if(from.equals("floatMenu")){
                FloatMenuDialog dialog = new FloatMenuDialog(mContext);
                dialog.show();
            }else if(from.equals("forgetpsw")){

            }
           dismiss();
        } else if (viewId == R.id.facebook_layout) {
// Scans every entry and opens each one keyed "oc_official_fans", dismissing after it. With no such
// entry nothing opens and the dialog stays up. Each entry's key must be non-null, since equals is
// called on it.
for (UserCenterBean centerBean : LoginControl.getInstance().userCenterBeanList){
    if(centerBean.getKey().equals("oc_official_fans")){
        AppUtils.openFacebookHomePage( centerBean.getLink());
        dismiss();
    }
}
        } else if (viewId == R.id.email_layout) {
            String emailAddress = mEmailAddressTv.getText().toString();
            LogUtil.i("mailto:" + emailAddress);
            // ACTION_SENDTO with a mailto: URI goes to email apps. The address is taken from the
            // displayed text. Without an email app nothing opens and the dialog still closes.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailAddress));
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("no email app: " + e.getMessage());
            }
            dismiss();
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
