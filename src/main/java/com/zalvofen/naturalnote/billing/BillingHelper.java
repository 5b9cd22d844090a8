/*
 * Wraps one Play Billing client for a screen: it queries in-app product details, launches
 * purchases, lists owned purchases and checks purchase signatures. Every request sets busy and
 * then goes through whenConnected, which connects on demand before running it. busy is cleared
 * wherever a request ends, whether in a result callback, on a failed launch or on a failed
 * connection. Results and errors funnel into the single PurchasesUpdatedListener; only product
 * details take their own listener. destroy closes the client's connection.
 */
package com.zalvofen.naturalnote.billing;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to Play Billing for one screen. Every result, errors included, goes to the listener's
 * onPurchasesUpdated; product details go to the PurchaseDetailsListener of the query.
 */
public class BillingHelper {

    /**
     * Called only for a successful query with a non-null list; every other outcome goes to the
     * purchases listener.
     */
    public interface PurchaseDetailsListener {
        void onSkuDetailsLoaded(List<SkuDetails> skuDetails);
    }

    private final BillingClient billingClient;
    private final PurchasesUpdatedListener listener;
    /**
     * Base64 text of the X.509-encoded RSA public key that verifyPurchase checks signatures
     * against.
     */
    private final String base64PublicKey;
    /**
     * Set when a request starts and cleared in each callback that ends one, a failed connection
     * included, so isBusy reports a request in flight.
     */
    private boolean busy;

    public BillingHelper(Activity activity, final PurchasesUpdatedListener listener, String base64PublicKey) {
        this.listener = listener;
        this.base64PublicKey = base64PublicKey;
        // Forwards every flow result unchanged; the flow is over once its result arrives.
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                busy = false;
                listener.onPurchasesUpdated(responseCode, purchases);
            }
        }).build();
    }

    /**
     * True while a product query or a purchase flow runs.
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Asks for in-app details of the given skus. An OK code with a list hands the details to
     * detailsListener; any other code goes to onPurchasesUpdated with null purchases, so one
     * handler sees every error.
     */
    public void querySkuDetails(final List<String> skus, final PurchaseDetailsListener detailsListener) {
        busy = true;
        whenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        busy = false;
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null)
                            detailsListener.onSkuDetailsLoaded(skuDetailsList);
                        else
                            listener.onPurchasesUpdated(responseCode, null);
                    }
                });
            }
        });
    }

    /**
     * Opens the purchase screen for details from querySkuDetails; the outcome arrives later
     * through the client's listener, which clears busy.
     */
    public void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails) {
        busy = true;
        whenConnected(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                // A flow that does not start reports its code through the client's listener too.
                if (billingClient.launchBillingFlow(activity, params) != BillingClient.BillingResponse.OK)
                    busy = false;
            }
        });
    }

    /**
     * Hands the purchases the user owns to the listener's onPurchasesUpdated.
     */
    public void restorePurchases() {
        busy = true;
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // No callback follows queryPurchases, so the request ends here.
                busy = false;
                // queryPurchases returns its result synchronously, so the code and list are
                // forwarded at once on this thread.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                listener.onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
            }
        });
    }

    /**
     * True only when the purchase data carries a valid SHA1withRSA signature made with the key
     * given to this helper. Any failure, an undecodable key included, gives false.
     */
    public boolean verifyPurchase(Purchase purchase) {
        try {
            // The key is decoded on every call, so a malformed key makes each verification return
            // false rather than failing the constructor.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            // Verification covers the original JSON string exactly as received, encoded as UTF-8
            // bytes.
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Closes the connection that whenConnected opened for this client.
     */
    public void destroy() {
        billingClient.endConnection();
    }

    /**
     * Runs the request once the client is connected, connecting first if needed. A failed
     * connection reports its code to the listener instead.
     */
    private void whenConnected(final Runnable request) {
        // A ready client runs the request at once on the caller's thread; otherwise it runs later
        // from the setup callback.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        // The request is held in this callback and runs only if setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    request.run();
                } else {
                    busy = false;
                    listener.onPurchasesUpdated(responseCode, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request connects again.
            }
        });
    }
}
