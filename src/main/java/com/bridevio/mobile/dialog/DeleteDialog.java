/*
 * Asks the user to confirm account deletion and then runs it. Confirm closes the prompt, shows a
 * progress dialog and calls FirebaseUserManage.delete with this dialog as ApiCallBack. Cancel
 * closes it and sends DELETE_CANCEL through UiMessageUtils. On success, onFinished clears the
 * stored "SALT" value and requests a new private key with this dialog as HttpCallBack, and
 * onResponse copies that result into BaseInfo. The delete outcome is sent as DELETE_SUCCESS or
 * DELETE_FAIL.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.PrivateKeyResult;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.oversea.FirebaseUserManage;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

public class DeleteDialog extends Dialog implements View.OnClickListener, ApiCallBack<String>, HttpCallBack {
    private Button mConfirm;
    private Button mCancel;
    private Activity activity;

    public DeleteDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_delete_account_tip);
        initVariable();
    }

    private void initVariable() {
        mConfirm = findViewById(R.id.oc_good);
        mCancel = findViewById(R.id.oc_thank);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.oc_good) {
            // The prompt closes first. The progress dialog and the toasts use the activity field
            // rather than this dialog, so results still show after it has closed.
            dismiss();
            delete();
        } else if (viewId == R.id.oc_thank) {
            dismiss();
            UiMessageUtils.getInstance().send(OcCode.DELETE_CANCEL);
        }
    }

    private void delete() {
        DialogHelper.showProgressDialog(activity, activity.getString(R.string.oc_progress_wait));
        FirebaseUserManage.getInstance().delete(this);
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


    /**
     * Copies getPri_k2(), the guest JWT token and the guest device id from the response into the
     * BaseInfo singleton. With null it leaves BaseInfo as it was.
     */
    private void privateKeyResult(PrivateKeyResult result) {
        if (result != null) {
            BaseInfo.getInstance().setPrivateKey(result.getPri_k2());
            BaseInfo.getInstance().setGuest_jwt_token(result.getGuest_jwt_token());
            BaseInfo.getInstance().setGuest_device_id(result.getGuest_device_id());
        }
    }

    @Override
    public void onResponse(int requestCode, Object data) {
        // Only PRIVATE_KEY responses are handled, and any other request code is ignored.
        switch (requestCode) {
            case Constants.PRIVATE_KEY:
                privateKeyResult((PrivateKeyResult) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String errorMsg) {
        switch (requestCode) {
            case Constants.PRIVATE_KEY:
                // A failed key request takes the same path with null, so BaseInfo keeps its
                // earlier values.
                privateKeyResult(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(int code, String msg) {
        switch (code) {
            case Constants.StatusCode.ACCOUNT_DELETE_SUCCESS:
                DialogHelper.hideProgressDialog();
                ToastUtils.toastShow(activity, activity.getString(R.string.oc_delete_success));
                // After deletion, clear the salt and fetch a new private key
                SPUtil.share("SALT", "");
                // The log reads back the value just written, so it shows the emptied entry.
                LogUtil.i("salt : " + SPUtil.getString("SALT"));
                HttpService.getPrivateKey(this);
                // DELETE_SUCCESS is sent in the same call that issues the key request, without
                // waiting for onResponse.
                UiMessageUtils.getInstance().send(OcCode.DELETE_SUCCESS);
                break;
            case Constants.StatusCode.ACCOUNT_DELETE_FAIL:
                DialogHelper.hideProgressDialog();
                ToastUtils.toastShow(activity, msg);
                UiMessageUtils.getInstance().send(OcCode.DELETE_FAIL);
                break;
            // Codes other than the two delete results change nothing here, and the progress dialog
            // stays as it was.
            default:
                break;
        }
    }
}
