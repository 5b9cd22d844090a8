// Stand-in for the Google Play Billing Library 1.x (not served): a store that sells nothing.
// It connects, knows no product and no purchase, and never makes a purchase on its own; only a
// test's own call to addTestProduct/addTestPurchase gives it one. Answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<SkuDetails> testProducts = new ArrayList<>();
    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** For tests only: the store knows this product from now on. */
    public static void addTestProduct(SkuDetails product) {
        testProducts.add(product);
    }

    /** For tests only: the store holds this purchase from now on. */
    public static void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** For tests only: back to no product and no purchase. */
    public static void clearTestData() {
        testProducts.clear();
        testPurchases.clear();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client keeps it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always ready with OK after one main-looper turn; the real client can report an
                // error or a disconnection instead.
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : testProducts) {
            if (params.getSkusList().contains(product.getSku()))
                found.add(product);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    /** The flow never buys: a known product ends as cancelled, an unknown one as unavailable. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = BillingResponse.ITEM_UNAVAILABLE;
        for (SkuDetails product : testProducts) {
            if (product.getSku().equals(params.getSkuDetails().getSku()))
                code = BillingResponse.USER_CANCELED;
        }
        final int responseCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode, null);
            }
        });
        return responseCode == BillingResponse.USER_CANCELED ? BillingResponse.OK : responseCode;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored and every test purchase is returned, while the real client answers
        // only for the type asked.
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(testPurchases));
    }
}
