/*
 * Runs a purchase. checkPay turns the request away if the user is not logged in, taps again too
 * fast, or declines the binding dialog shown to an anonymous unbound account. goPay sets isPaying,
 * keeps the activity and params, and asks the server which payment channel to use. The
 * flag-dispatched callbacks then send the order to Google Play billing, a web payment page, or a
 * third-party order followed by a MyCard request. mActivity and params are singleton state that
 * each goPay or getOrderId call overwrites, so the callbacks always act on the latest order.
 */
package com.bridevio.mobile.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.ChargeH5Bean;
import com.bridevio.mobile.bean.MyCardResult;
import com.bridevio.mobile.bean.MycardBean;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.dialog.BindingEmailTipDialog;
import com.bridevio.mobile.oversea.FirebaseUserManage;
import com.bridevio.mobile.oversea.pay.GooglePayV3;
import com.bridevio.mobile.oversea.pay.MyCardPay;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.HandlerUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

import org.json.JSONObject;

public class PayControl implements HttpCallBack {
    private static PayControl payControl;
    /**
     * Set only in goPay. It is cleared when the web page opens, when an order or MyCard step
     * fails, when the MyCard payment starts, and when the platform reply is null; the Google Play
     * branch does not clear it here.
     */
    public boolean isPaying;
    private Activity mActivity;
    private OCPayParams params;

    public static PayControl getInstance() {
        if (payControl == null) {
            payControl = new PayControl();
        }
        return payControl;
    }

    private PayControl() {

    }

    public void checkPay(Activity activity,OCPayParams p) {
        if (!LoginControl.getInstance().isLogin()) {
            ToastUtils.toastShow(activity, R.string.oc_not_login);
            return;
        }
        if(DevicesUtil.isdoubleclick(2))
        {
            ToastUtils.toastShow(activity, R.string.oc_click_tip);
            return;
        }
        // For an anonymous unbound account the purchase continues only if the binding dialog
        // reports flag 111; any other flag drops it.
        if (FirebaseUserManage.getInstance().anonymousAndUnBind()) {
            new BindingEmailTipDialog(activity, new ApiCallBack<String>() {
                @Override
                public void onFinished(int flag, String msg) {
                    if (flag == 111){
                        goPay(activity, p);
                    }

                }
            }).show();
        } else {
            goPay(activity, p);
        }
    }

    private void goPay(Activity activity, OCPayParams p) {
        // A second order while one is pending gets a toast and is not sent.
        if (!isPaying) {
            isPaying = true;
            mActivity = activity;
            params = p;
            DialogHelper.showProgressDialog(mActivity, mActivity.getString(R.string.oc_progress_wait));
            SPUtil.share("oc_role",p.getRoleName());
            // This object's callbacks handle the reply; flag 23 leads to chargeH5PlatformResult,
            // with null on failure.
            HttpService.getChargeH5Platform(this);
        } else {
            ToastUtils.toastShow(activity, R.string.oc_is_ordering);
        }
    }

    public void payMCCallback(MyCardResult result,OCPayParams params) {
        HttpService.getMyCardResult(result, params, this);
    }

    /**
     * Keeps the caller's activity and params for the callbacks below, as goPay does.
     */
    public void getOrderId(Activity activity, OCPayParams p, int payType, HttpCallBack httpCallBack) {
        mActivity = activity;
        params = p;
        // The progress dialog is hidden in thirdOrderIdResult, which both callbacks reach, with
        // null on failure.
        DialogHelper.showProgressDialog(mActivity, mActivity.getString(R.string.oc_is_get_order_ing));
        HttpService.getThirdOrderId(getThirdPayParam(params), payType, new HttpCallBack() {
            @Override
            public void onResponse(int flag, Object result) {
                thirdOrderIdResult((String) result, httpCallBack);
            }

            @Override
            public void onFailure(int flag, String msg) {
                thirdOrderIdResult(null, httpCallBack);
            }
        });
    }

    private void thirdOrderIdResult(String result, HttpCallBack httpCallBack) {
        DialogHelper.hideProgressDialog();
        // The body must be non-empty and start with "{"; ret must read as "1". data is itself a
        // JSON string parsed a second time, while pkey is read from the outer object.
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            try {
                JSONObject outJson = new JSONObject(result);
                String ret = outJson.optString("ret");
                if (ret.equals("1")) {
                    String json = outJson.optString("data");
                    JSONObject resultJson = new JSONObject(json);
                    String orderID = resultJson.optString("orderID");
                    String paidAmount = resultJson.optString("paid_amount");
                    String discount = resultJson.optString("discount");
                    String extension = resultJson.optString("ext");
                    String pKey = outJson.optString("pkey");
                    params.setOrderID(orderID);
                    params.setpKey(pKey);
                    params.setExtension(extension);
                    params.setDiscount(discount);
                    params.setPaid_amount(paidAmount);
                    params.setIs_first(resultJson.optInt("is_first"));
                    // Success is reported as flag 22 with the same params object, now filled. When
                    // the callback is this object, case 3, onResponse then requests MyCard.
                    httpCallBack.onResponse(22, params);
                } else {
                    isPaying = false;
                    httpCallBack.onFailure(22, null);
                    ToastUtils.toastShow(mActivity, outJson.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                isPaying = false;
                httpCallBack.onFailure(22, null);
            }
        } else {
            isPaying = false;
            httpCallBack.onFailure(22, null);
        }
    }

    /**
     * A null bean clears isPaying, shows a network toast and sends UI message 6.
     */
    private void chargeH5PlatformResult(ChargeH5Bean bean) {
        DialogHelper.hideProgressDialog();
        if (bean == null){
            isPaying = false;
            LogUtil.d("result is null");
            ToastUtils.toastShow(mActivity, R.string.oc_network_error);
            UiMessageUtils.getInstance().send(6);
            return;
        }
        // h5_status 0 goes to Google Play, 1 or 2 opens WebPayActivity at the server URL, 3
        // requests a third-party order with pay type 1, and any other value does nothing.
        switch (bean.getH5_status()){
            case 0:
                GooglePayV3.getInstance().pay(mActivity,params);
                break;
            case 1:
            case 2:
                String url = bean.getUrl();
                params.setPayUrl(url);
                // The lock is released as soon as the web page is launched, not when the payment
                // completes.
                isPaying = false;
                Intent intent = new Intent(mActivity, WebPayActivity.class);
                intent.putExtra("bean",params);
                intent.putExtra("web_url",params.getPayUrl());
                mActivity.startActivity(intent);
                break;
            case 3:
                getInstance().getOrderId(mActivity, params, 1,this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int flag, Object result) {
        switch (flag) {
            case 22:
                // The order-filled params replace the stored ones before the MyCard request; its
                // reply is handled as flag 34.
                params = (OCPayParams)result;
                HttpService.mycard(params, this);
                break;
            case 34:
                // The MyCard payment is started on the main thread, and isPaying is cleared only
                // after it has been started.
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MycardBean bean = (MycardBean) result;
                        LogUtil.i("MycardBean : " + bean.toString());
                        MyCardPay.getInstance().pay(bean.isSandbox(), bean.getAuth_code(),params);
                        isPaying = false;
                    }
                });
                break;
            case 23:
                chargeH5PlatformResult((ChargeH5Bean)result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        switch (flag) {
            case 22:
                // isPaying was already cleared by thirdOrderIdResult before this failure was
                // reported.
                UiMessageUtils.getInstance().send(6);
                break;
            case 34:
                isPaying = false;
                break;
            case 23:
                chargeH5PlatformResult(null);
                break;
            default:
                break;
        }
    }

    /**
     * Requires a stored OCToken. Numeric fields are sent as strings, and a null extension becomes
     * the text "null".
     */
    private String getThirdPayParam(OCPayParams payParams) {
        JSONObject jsRequest = new JSONObject();
        try {
            jsRequest.put("openid", BaseInfo.getInstance().getOcToken().getSdkUserID());
            jsRequest.put("uuid", DevicesUtil.getUniqueID());
            jsRequest.put("userID", BaseInfo.getInstance().getOcToken().getUserID());
            jsRequest.put("roleId", payParams.getRoleId());
            jsRequest.put("roleName", payParams.getRoleName());
            jsRequest.put("roleLevel", payParams.getRoleLevel() +"");
            jsRequest.put("serverID", payParams.getServerId());
            jsRequest.put("product_name", payParams.getProductName());
            jsRequest.put("product_desc", payParams.getProductDesc());
            jsRequest.put("money", payParams.getPrice() + "");
            jsRequest.put("ext", payParams.getExtension() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsRequest.toString();
    }
}
