/*
 * Upgrade screen that sells a single in-app product through a BillingHelper. Both buttons start
 * disabled. On each onResume, unless the helper is busy, product details are queried; the callback
 * then enables restore and, when "premium_upgrade" is listed, stores it and shows its price.
 * Upgrade launches the purchase flow and restore asks the helper to restore purchases, and the
 * results arrive in onPurchasesUpdated. For the stored product's sku, that method saves the
 * purchase, shows a toast and closes the screen. When AppConstants.isPremium() is true, the
 * upgrade button is rewired to unlock without any billing call.
 */
package com.zalvofen.naturalnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.billing.BillingHelper;
import com.zalvofen.naturalnote.billing.ProductIds;
import com.zalvofen.naturalnote.utils.DataChangeTracker;
import com.zalvofen.naturalnote.util.PreferenceHelper;
import com.zalvofen.writer.R;
import com.crashlytics.android.Crashlytics;

import java.util.List;

public class ActivityUpgrade extends AppCompatActivity implements PurchasesUpdatedListener {

    private Button upgradeButton;
    private Button restoreButton;
    private BillingHelper billingHelper;
    private ImageView closeButton;
    /**
     * Null until the details query returns "premium_upgrade"; both the upgrade click and the sku
     * match in onPurchasesUpdated depend on it.
     */
    private SkuDetails productDetails;
    /**
     * Tells a new purchase apart from a restore, so only a purchase started from the upgrade
     * button is reported to DataChangeTracker.
     */
    private boolean upgradeRequested;

    /**
     * The only place that enables the upgrade button from the store, so the button stays off until
     * a price is known; the store's price string is dropped into the button_upgrade_text format.
     */
    private void showPrice(SkuDetails productDetails){
        this.productDetails = productDetails;
        upgradeButton.setEnabled(true);
        upgradeButton.setText(String.format(getString(R.string.button_upgrade_text), productDetails.getPrice()));
    }

    /**
     * Tracking reads productDetails, which is set whenever upgradeRequested is true because the
     * upgrade click only sets the flag once details exist. finish() then ends the screen, which
     * leads to onDestroy releasing the helper.
     */
    private void unlockPremium(String sku){
        if (upgradeRequested)
            DataChangeTracker.trackPurchase(productDetails.getSku());
        PreferenceHelper.savePurchase(sku, ActivityUpgrade.this);
        Toast.makeText(ActivityUpgrade.this, getString(R.string.toast_premium_unlocked), Toast.LENGTH_LONG).show();
        finish();
    }

    private void disableButtons(){
        upgradeButton.setEnabled(false);
        restoreButton.setEnabled(false);
    }

    private void enableRestoreButton(){
        restoreButton.setEnabled(true);
    }

    /**
     * Replaces the upgrade click handler so a tap saves "premium_upgrade" locally. If showPrice
     * runs afterwards it changes the label back to the price, but this click handler stays in
     * place.
     */
    private void enableFakePurchase(){
        // Fake purchase stuff
        upgradeButton.setEnabled(true);
        upgradeButton.setText("Fake Purchase");
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockPremium("premium_upgrade");
            }
        });
    }

    /**
     * On OK, each purchase that passes billingHelper.verifyPurchase and whose sku equals the
     * loaded product's sku unlocks premium. Cancel does nothing, unavailable service and an
     * already-owned item each show a toast, and any other code is logged to Crashlytics with its
     * value.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            for (Purchase purchase : purchases) {
                if (billingHelper.verifyPurchase(purchase)){
                    if (purchase.getSku().equals(productDetails.getSku()))
                        unlockPremium(purchase.getSku());
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.

        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            Toast.makeText(this, getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();

        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED){
            Toast.makeText(this, getString(R.string.toast_already_own_purchase), Toast.LENGTH_LONG).show();

        } else {
            Crashlytics.log(Log.DEBUG, "purchase","E02 : " + responseCode);
            // Handle any other error codes.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade);

        upgradeButton = (Button)findViewById(R.id.buttonUpgrade);
        restoreButton = (Button)findViewById(R.id.buttonRestorePurchase);
        closeButton = (ImageView) findViewById(R.id.imageviewbuttonCross);
        // Both buttons start disabled so nothing can be tapped before the details query has run.
        upgradeButton.setEnabled(false);
        restoreButton.setEnabled(false);

        // Reference to views
        TextView titleText = (TextView)findViewById(R.id.textviewUpgradeTagline);
        TextView mainTitleText = (TextView)findViewById(R.id.textviewUpgradeTitle);

        TextView featureOneTitle = (TextView)findViewById(R.id.textviewOneTitle);
        TextView featureOneBody = (TextView)findViewById(R.id.textviewOneText);

        TextView featureTwoTitle = (TextView)findViewById(R.id.textviewTwoTitle);
        TextView featureTwoBody = (TextView)findViewById(R.id.textviewTwoText);

        TextView featureThreeTitle = (TextView)findViewById(R.id.textviewThreeTitle);
        TextView featureThreeBody = (TextView)findViewById(R.id.textviewThreeText);

        TextView cancelText = (TextView)findViewById(R.id.textviewUpgradeCancel);

        // Set typefaces
        mainTitleText.setTypeface(MyApplication.getRalewayBoldTypeface());

        featureOneTitle.setTypeface(MyApplication.getRalewayBoldTypeface());
        featureTwoTitle.setTypeface(MyApplication.getRalewayBoldTypeface());
        featureThreeTitle.setTypeface(MyApplication.getRalewayBoldTypeface());

        upgradeButton.setTypeface(MyApplication.getRalewayBoldTypeface());
        restoreButton.setTypeface(MyApplication.getRalewayBoldTypeface());

        titleText.setTypeface(MyApplication.getRalewayRegularTypeface());
        featureOneBody.setTypeface(MyApplication.getRalewayRegularTypeface());
        featureTwoBody.setTypeface(MyApplication.getRalewayRegularTypeface());
        featureThreeBody.setTypeface(MyApplication.getRalewayRegularTypeface());
        cancelText.setTypeface(MyApplication.getRalewayRegularTypeface());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUpgrade.this.finish();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored until the product has loaded; the flag is set before launching
                // so the coming result is treated as a new purchase.
                if (productDetails != null) {
                    upgradeRequested = true;
                    billingHelper.launchPurchaseFlow(ActivityUpgrade.this, productDetails);
                }
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore past purchase
                upgradeRequested = false;
                // The flag is cleared before restoring, so a restored purchase unlocks without
                // being tracked.
                billingHelper.restorePurchases();
            }
        });

        // Created in onCreate so onResume and onDestroy, which both use it, find it already
        // assigned.
        billingHelper = new BillingHelper(this, ActivityUpgrade.this, "YOUR_BASE64_PUBLIC_KEY");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper whenever the screen ends, including after unlockPremium finishes it.
        billingHelper.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the helper reports busy, no new query is sent and the buttons keep their current
        // state; otherwise they are disabled first and re-enabled only by the query's callback.
        if (!billingHelper.isBusy()) {
            disableButtons();
            billingHelper.querySkuDetails(ProductIds.getSkuList(), new BillingHelper.PurchaseDetailsListener() {
                @Override
                public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
                    // Enable Restore, single Skus Listed so Upgrade will always be Unlock Premium
                    enableRestoreButton();

                    // Only the "premium_upgrade" sku fills productDetails; any other listed sku is
                    // ignored, and if it is absent the upgrade button stays disabled.
                    for (SkuDetails product : skuDetails){
                        if (product.getSku().equals("premium_upgrade"))
                            showPrice(product);
                    }
                }
            });
        }

        // Runs after the query has been started, so the unlock button is set up right away even
        // while product details are still loading.
        if (AppConstants.isPremium()){
            enableFakePurchase();
        }
    }
}
