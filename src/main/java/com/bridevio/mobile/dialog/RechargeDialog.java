/*
 * A payment-method picker that holds the pay parameters and the host activity. Close only
 * dismisses. Web pay fills in default server id and product description on the params, then starts
 * WebPayActivity with the params as the "bean" extra. Google pay hands the params to the
 * GooglePayV3 singleton. Both pay paths dismiss the dialog after the hand-off, and when params are
 * null they log and leave the dialog open.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.oversea.pay.GooglePayV3;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.octd99.gp.R;

public class RechargeDialog extends Dialog implements View.OnClickListener{

    private ImageView mHeadClose;
    private ImageView mHeadBack;
    private LinearLayout mWebPay;
    private LinearLayout mGooglePay;
    private TextView mVersionText;
    private OCPayParams mParams;
    private Activity activity;
    /**
     * The params object is stored by reference, so the defaults set in onClick change the same
     * object the caller passed in.
     */
    public RechargeDialog(Activity context,OCPayParams params) {
        super(context, R.style.oc_LoginDialog_red);
        this.mParams = params;
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oc_recharge_dialog);
        // Outside touches are ignored, but the back key can still cancel because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }

    protected void initView() {
        mHeadClose = findViewById(R.id.head_close);
        mHeadBack = findViewById(R.id.head_back);
        mWebPay = findViewById(R.id.oc_web_pay);
        mGooglePay = findViewById(R.id.oc_google_pay);
        mVersionText = findViewById(R.id.oc_version_tv);
        // The back arrow in the shared header is hidden, and the version label is filled with a
        // fixed string.
        mHeadBack.setVisibility(View.GONE);
        mVersionText.setText("Y3.5.0");
    }

    private void initListener() {
        mHeadClose.setOnClickListener(this);
        mWebPay.setOnClickListener(this);
        mGooglePay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.head_close){
            dismiss();
        }else if (v.getId()==R.id.oc_web_pay){
            // With no params there is nothing to pay for, so the tap is logged and ignored and the
            // dialog stays open.
            if (mParams == null) {
                LogUtil.d("toPay WdToBuyInfo is null");//$NON-NLS-1$
                return;
            }
            // Defaults: an empty or null server id becomes "1", and a null product description is
            // replaced with a fixed label. A non-null empty description is kept as it is.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
            }
            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }
            String txnSeq = BaseInfo.getInstance().getOcToken().getUsername();
            String uid = "" + BaseInfo.getInstance().getOcToken().getUserID();
            String sdkCpParmas = mParams.getPayUrl();
            String sdkRoleName = mParams.getRoleName();
            String appId = BaseInfo.getInstance().getAppId();
            String sdkServerName = mParams.getServerName();
            String sdkServerId = mParams .getServerId();
            String sdkAppName = AppUtils.getAppName();

            // Only the params travel in the intent under the key "bean". putExtra with this type
            // requires OCPayParams to be Parcelable or Serializable.
            Intent intent = new Intent(activity, WebPayActivity.class);
            intent.putExtra("bean", mParams);
            activity.startActivity(intent);

            this.dismiss();
        }else if (v.getId()==R.id.oc_google_pay){
            if (mParams == null) {
                LogUtil.d("toPay WdToBuyInfo is null");//$NON-NLS-1$
                return;
            }
            // The Google Play purchase is started on the host activity, and the dialog closes
            // right after the call returns.
            GooglePayV3.getInstance().pay(activity, mParams);
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
