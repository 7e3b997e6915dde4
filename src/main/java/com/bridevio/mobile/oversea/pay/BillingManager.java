/*
 * Wraps a Play Billing client for in-app products and reports back through one
 * BillingUpdatesListener. The owner connects with startServiceConnection and then consumes any
 * leftover purchases of the product with queryPurchases. It then launches the purchase with
 * initiatePurchaseFlow, whose result returns later through the Play client's onPurchasesUpdated
 * callback. Successful purchases are handed to the listener, while a cancelled or failed flow is
 * closed here. Both consumeAsync and the leftover pass consume through the private consume helper,
 * so each consumed purchase reaches onConsumeFinished. The stored response code is reset on
 * disconnect and on destroy.
 */
package com.bridevio.mobile.oversea.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.utils.DialogHelper;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.UiMessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client for GooglePayV3. The response code stays SERVICE_DISCONNECTED
 * until a connection has been set up. A cancelled or failed flow is finished here (isPaying
 * cleared, progress hidden, message 7 or 6), because the listener has no callback for it.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Callbacks the owner implements. onLaunchBillingFail runs synchronously inside
     * initiatePurchaseFlow; the other callbacks are called from the Play client's asynchronous
     * listeners.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onQueryPurchasesStarted();

        void onQueryPurchasesFinished();

        void onLaunchBillingFail();

        void onConsumeFinished(BillingResult billingResult, Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Holds the result of the last setup attempt. Callers read it through
     * getBillingClientResponseCode to see whether the client is connected (OK) before they query
     * or buy.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // The Play library requires enablePendingPurchases before build. This instance is
        // registered as the purchases listener, so every flow result arrives at onPurchasesUpdated
        // below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Must run before any query or purchase. Setup is asynchronous, so callers wait for
     * onBillingClientSetupFinished, which fires only on an OK result.
     */
    public void startServiceConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.d("onBillingSetupFinished: " + billingResult.getResponseCode());
                // Recorded whatever the outcome, so a failed setup leaves its own non-OK code
                // instead of the SERVICE_DISCONNECTED default.
                mBillingClientResponseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("onBillingServiceDisconnected");
                // Nothing reconnects here; the code stays SERVICE_DISCONNECTED until
                // startServiceConnection is called again.
                mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Leftover purchases of this product are consumed first (each one reaches onConsumeFinished,
     * so the server still checks it); the flow goes on in onQueryPurchasesFinished.
     */
    public void queryPurchases(final String productId) {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                final List<Purchase> leftovers = new ArrayList<>();
                // A failed query or a null list counts as no leftovers, so the flow still moves on
                // to onQueryPurchasesFinished.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Pending purchases are skipped; only completed purchases that include
                        // this product id are consumed.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && purchase.getSkus().contains(productId)) {
                            leftovers.add(purchase);
                        }
                    }
                }
                if (leftovers.isEmpty()) {
                    mBillingUpdatesListener.onQueryPurchasesFinished();
                    return;
                }
                // A one-element array lets the anonymous listeners share and decrement the count.
                // With two leftovers, the second consume response takes it from 1 to 0 and fires
                // onQueryPurchasesFinished exactly once.
                final int[] left = {leftovers.size()};
                for (final Purchase purchase : leftovers) {
                    LogUtil.d("consume leftover purchase " + purchase.getOrderId());
                    consume(purchase, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            // Reported before the count drops, on success and on failure alike, so
                            // onQueryPurchasesFinished always follows every leftover's
                            // onConsumeFinished.
                            mBillingUpdatesListener.onConsumeFinished(result, purchase);
                            left[0]--;
                            if (left[0] == 0) {
                                mBillingUpdatesListener.onQueryPurchasesFinished();
                            }
                        }
                    });
                }
            }
        });
    }

    public void queryAllPurchases() {
        // Unlike queryPurchases, this reports every in-app purchase, pending ones included, and
        // consumes nothing. An error or an empty result produces no callback at all.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null && !purchases.isEmpty()) {
                    mBillingUpdatesListener.onPurchasesUpdated(purchases);
                }
            }
        });
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        // The caller's listener receives the details directly; nothing is cached here.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * The profile id carries the server's order id and the account id "userId|price|productName";
     * HttpService.getGoogleResult and dataToAFAndFirebase read them back from the purchase.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails, OCPayParams params) {
        // Example: user 42 buying at price 0.99 a product named Gems gives "42|0.99|Gems".
        String accountId = BaseInfo.getInstance().getOcToken().getUserID() + "|" + params.getPrice() + "|" + params.getProductName();
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(params.getOrderID())
                .build();
        // launchBillingFlow returns at once; the purchase itself arrives later in
        // onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, flowParams);
        LogUtil.d("launchBillingFlow: " + result.getResponseCode());
        // Only a launch failure is reported here. A user cancel or a later error arrives through
        // onPurchasesUpdated instead.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mBillingUpdatesListener.onLaunchBillingFail();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.d("onPurchasesUpdated: " + billingResult.getResponseCode());
        // OK with a null list falls into the else branch and is reported as a failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            PayControl.getInstance().isPaying = false;
            DialogHelper.hideProgressDialog();
            // USER_CANCELED sends PAY_CANCEL; every other non-OK code, such as ITEM_ALREADY_OWNED,
            // sends PAY_FAILED.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                UiMessageUtils.getInstance().send(OcCode.PAY_CANCEL);
            } else {
                UiMessageUtils.getInstance().send(OcCode.PAY_FAILED);
            }
        }
    }

    /**
     * The result goes to onConsumeFinished whether the consume succeeded or not, and the owner
     * decides what to do with it.
     */
    public void consumeAsync(final Purchase purchase) {
        consume(purchase, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(billingResult, purchase);
            }
        });
    }

    private void consume(Purchase purchase, ConsumeResponseListener listener) {
        // Consumption is keyed by the purchase token alone; once consumed, the product can be
        // bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    public void destroy() {
        LogUtil.d("BillingManager destroy");
        // Reset first, so getBillingClientResponseCode reports disconnected even when the client
        // was never ready.
        mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        // endConnection runs only on a ready client; a client that never connected is left as it
        // is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }
}
