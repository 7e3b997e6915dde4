/*
 * Runs a one-product Google Play in-app purchase from a lazily created singleton that wraps a
 * BillingManager and reacts to its events through one listener. A payment goes from pay to a
 * purchase query, then to an order request through PayControl; the reply comes back to onResponse,
 * which queries SKU details and launches the billing flow. A bought purchase is consumed and then
 * passed to HttpService. All steps share the stored activity, payParams and manager, and several
 * failure paths and onDestroy clear PayControl's isPaying flag. Only init starts the billing
 * connection; pay does not.
 */
package com.bridevio.mobile.oversea.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

import java.util.Arrays;
import java.util.List;

public class GooglePayV3 implements HttpCallBack {

    private Activity activity;
    private OCPayParams payParams;
    private static GooglePayV3 mInstance;
    public static GooglePayV3 getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePayV3();
        }
        return mInstance;
    }
    /**
     * Created by the first init or pay and then reused; onDestroy sets it to null so the next init
     * or pay builds a new one.
     */
    private BillingManager mBillingManager;
    private GooglePayV3() { }
    /**
     * Asks the manager to connect on every call, even when the manager already existed.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(activity, billingUpdatesListener);
        }
        mBillingManager.startServiceConnection();
    }

    /**
     * Replaces the stored activity and params, then calls the listener's onQueryPurchasesStarted
     * directly to start the chain.
     */
    public void pay(Activity activity, OCPayParams payParams) {
        this.activity = activity;
        this.payParams = payParams;
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(activity, billingUpdatesListener);
        }

        billingUpdatesListener.onQueryPurchasesStarted();
    }

    /**
     * The one listener given to the manager; its methods are the steps of a payment and use the
     * enclosing instance's state.
     */
    BillingManager.BillingUpdatesListener billingUpdatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            LogUtil.d("onBillingClientSetupFinished");
            // Once setup ends, onResume looks for existing purchases unless a payment is in
            // progress.
            GooglePayV3.getInstance().onResume();
        }


        @Override
        public void onQueryPurchasesStarted() {
            LogUtil.d("onQueryPurchasesStarted");
            // The query runs only on an OK code; any other code clears isPaying and sends UI
            // message 6 without querying.
            if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                mBillingManager.queryPurchases(payParams.getProductId());
            } else {
                PayControl.getInstance().isPaying = false;
                UiMessageUtils.getInstance().send(6);
            }
        }

        @Override
        public void onQueryPurchasesFinished() {
            LogUtil.d("getOrderId");
            // The order reply arrives in onResponse or onFailure, because this object is passed as
            // the callback.
            PayControl.getInstance().getOrderId(activity, payParams, 0, GooglePayV3.this);
        }

        @Override
        public void onLaunchBillingFail() {
            LogUtil.d("onLaunchBillingFail");
            DialogHelper.hideProgressDialog();
            PayControl.getInstance().isPaying = false;
            UiMessageUtils.getInstance().send(6);
        }

        @Override
        public void onConsumeFinished(BillingResult billingResult, Purchase purchase) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("Consume successful");
                // On this path the progress dialog opened in onPurchasesUpdated stays shown.
                HttpService.getGoogleResult(activity, purchase, GooglePayV3.this);
            } else {
                LogUtil.d("consume fail: " + billingResult.getResponseCode());
                PayControl.getInstance().isPaying = false;
                DialogHelper.hideProgressDialog();
                UiMessageUtils.getInstance().send(6);
            }
            LogUtil.d("end consume");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // PURCHASED shows a dialog and consumes; PENDING clears isPaying and hides the dialog;
            // any other state is skipped.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    DialogHelper.showProgressDialog(activity, activity.getString(R.string.oc_check_order_ing));
                    mBillingManager.consumeAsync(purchase);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    PayControl.getInstance().isPaying = false;
                    DialogHelper.hideProgressDialog();
                }
            }
        }
    };

    private void handleManagerAndUiReady() {
        LogUtil.d("querySkuDetails");
        DialogHelper.showProgressDialog(activity, activity.getString(R.string.oc_progress_wait));
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList(payParams.getProductId()),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult skuDetailsResult, List<SkuDetails> skuDetailsList) {
                        // An OK result with a null or empty list takes the same failure path as a
                        // non-OK code; only the first SKU is launched.
                        if (skuDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                launchBillingFlow(skuDetails);
                                return;
                            }
                        }
                        LogUtil.d("onSkuDetailsResponse:" + skuDetailsResult.getResponseCode());
                        PayControl.getInstance().isPaying = false;
                        DialogHelper.hideProgressDialog();
                        UiMessageUtils.getInstance().send(6);
                    }
                });
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        DialogHelper.hideProgressDialog();
        // SERVICE_DISCONNECTED is -1 and OK is 0, so OK and the positive error codes pass; a
        // negative code or a null manager sends UI message 6.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() > BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            LogUtil.d("launchBillingFlow");
            mBillingManager.initiatePurchaseFlow(skuDetails, payParams);
        }else {
            UiMessageUtils.getInstance().send(6);
        }
    }

    public void onResume() {
        // Skipped while isPaying is set, so a restore query never runs during a payment.
        if (!PayControl.getInstance().isPaying) {
            if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("GooglePayV3 queryAllPurchases");
                mBillingManager.queryAllPurchases();
            }
        }
    }

    public void onDestroy() {
        LogUtil.d("GooglePayV3 onDestroy");
        // isPaying is reset only when a manager existed; init or pay must then run again to
        // rebuild it.
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
            PayControl.getInstance().isPaying = false;
        }
    }

    @Override
    public void onResponse(int opration, Object result) {
        // Only operation 22 is handled; its result replaces payParams, so the SKU query uses the
        // params PayControl returned.
        if (opration == 22) {
            payParams = (OCPayParams) result;
            handleManagerAndUiReady();
        }
    }

    @Override
    public void onFailure(int opration, String error) {
        if (opration == 22) {
            UiMessageUtils.getInstance().send(6);
        }
    }

}
