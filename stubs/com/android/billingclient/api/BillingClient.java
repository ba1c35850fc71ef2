// Stand-in for the app-store billing library, which is not available here: with no store the
// client connects at once, knows only the products asked about, and sells nothing. Purchases
// exist only when a test adds them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Talks to the (missing) store. Every listener is called later on the main thread. */
public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** Purchases a test has made; the app itself can never add one. */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only tests call this: makes the store report the purchase as owned. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** Only tests call this: forgets every purchase a test added. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    private static synchronized List<Purchase> copyTestPurchases() {
        return new ArrayList<>(testPurchases);
    }

    /** Connects; the listener hears setup finished with code 0. */
    public void startConnection(BillingClientStateListener listener) {
        // This always reports code 0, whereas the billing library reports a failure code when the
        // store cannot be reached.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    /** Stops the client; listener calls not yet made are dropped. */
    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Reports one product per id asked, in the order asked, with the type asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkus()) {
            // Every id asked for gets a product here; the billing library leaves out ids the store
            // does not know.
            details.add(new SkuDetails(sku, params.getType()));
        }
        handler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    /** Returns code 0 and the purchases a test added (none otherwise). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(OK), copyTestPurchases());
    }

    /**
     * Starts buying the product: returns code 0, then the purchases listener hears the end of the
     * flow. If a test added a purchase of that product, the flow ends with code 0 and it;
     * otherwise the user is taken to have cancelled (code 1, no purchases).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : copyTestPurchases()) {
            if (purchase.getSku().equals(sku)) {
                bought.add(purchase);
            }
        }
        if (bought.isEmpty()) {
            handler.post(() -> purchasesListener.onPurchasesUpdated(
                    new BillingResult(USER_CANCELED), null));
        } else {
            handler.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(OK),
                    Collections.unmodifiableList(bought)));
        }
        return new BillingResult(OK);
    }

    /** The listener hears code 0: there is no store to tell. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    /** Builds a {@link BillingClient}. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** Sets the listener that hears the end of each billing flow. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepts purchases that are paid later; with no store this changes nothing. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds with a null listener and without enablePendingPurchases; the billing
         * library's build throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
