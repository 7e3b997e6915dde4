// Stands in for Google Play Billing (4.x): BillingClient, answering unpaid unless a test approves the next purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every answer is posted on the main looper, as the library delivers it. A launched flow ends with
 * USER_CANCELED unless a test called {@link #approveNextPurchase()} first; then it ends with one
 * PURCHASED purchase, which stays owned (and is returned by queryPurchasesAsync) until consumed.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Purchases made and not yet consumed, like the ones Play keeps for the account. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean approveNext;
    private static int orderCount;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** The test's own call: the next launched flow is paid instead of cancelled. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the library's builder needs it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build checks neither this call nor a listener, unlike the library's
         * build, which throws IllegalArgumentException when either is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Reports OK at once and never calls onBillingServiceDisconnected, unlike the library, which
     * binds to the Play service first and can fail to connect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(OWNED);
        }
        final BillingResult billingResult = ready ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.SERVICE_DISCONNECTED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    /**
     * Every requested sku comes back with details, whether or not the library would find it in the
     * Play catalogue.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        final BillingResult billingResult = ready ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.SERVICE_DISCONNECTED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(billingResult, billingResult.getResponseCode() == BillingResponseCode.OK ? details : null);
            }
        });
    }

    /**
     * No purchase screen is shown and the activity is unused; the outcome depends only on
     * approveNextPurchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        final BillingResult updateResult;
        final List<Purchase> purchases;
        if (takeApproval()) {
            Purchase purchase;
            synchronized (BillingClient.class) {
                orderCount++;
                purchase = new Purchase("GPA.0000-0000-0000-" + String.format("%05d", orderCount),
                        params.getSkuDetails().getSku(), UUID.randomUUID().toString(),
                        System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                OWNED.add(purchase);
            }
            updateResult = result(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(purchase);
        } else {
            updateResult = result(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(updateResult, purchases);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (BillingClient.class) {
                for (int i = 0; i < OWNED.size(); i++) {
                    if (OWNED.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                        OWNED.remove(i);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult billingResult = result(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(billingResult, params.getPurchaseToken());
            }
        });
    }
}
