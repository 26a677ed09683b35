/*
 * Connects to the billing service in onCreate, queries the product named by the tapped button and
 * launches the purchase flow. Every result comes back to onPurchasesUpdated, which hands each
 * purchased item to grant. Subclasses change the layout, the product type and grant through the
 * protected hooks, and reuse billingClient and statusText. A setup failure only shows a message,
 * and the connection is closed in onDestroy.
 */
package com.SyteRo.whattosee;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Offers the subscription that turns the ads off and buys it with the billing library. Bought, it
 * writes "ON" into content.db sub; unpaid or unavailable, nothing changes and the screen says so.
 * ShopMoney sells the coin packs the same way.
 */
public class Subs extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Protected so subclasses can consume or acknowledge through the same connection.
     */
    protected BillingClient billingClient;
    protected TextView statusText;

    protected int layoutId() {
        return R.layout.activity_subs;
    }

    /**
     * Must match the products the layout's buttons name, since onBuy queries with this type.
     */
    protected String skuType() {
        return BillingClient.SkuType.SUBS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this, ThemeHelper.barTheme(this));
        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        statusText = findViewById(R.id.billing_status);
        // This activity is the purchases listener, so the results of launchBillingFlow arrive in
        // onPurchasesUpdated. Pending purchases are allowed here but skipped there.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    statusText.setText(R.string.billing_unavailable);
                }
            }

            // A lost connection is neither retried nor shown.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** The product is named after the button that was tapped: subs_buy, pack_500 ... */
    public void onBuy(View button) {
        // The id's entry name is the product id: the button R.id.pack_500 queries "pack_500".
        String sku = getResources().getResourceEntryName(button.getId());
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(skuType()).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            // A null or empty result means the product is not offered, and it is shown the same
            // way as a failed setup.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            } else {
                statusText.setText(R.string.billing_unavailable);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Set first, so any outcome that grants nothing, such as USER_CANCELED or a pending state,
        // leaves the unpaid text. Each granted purchase overwrites it.
        statusText.setText(R.string.purchase_unpaid);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                grant(purchase);
                statusText.setText(R.string.purchase_done);
            }
        }
    }

    protected void grant(Purchase purchase) {
        ContentDatabaseHelper helper = new ContentDatabaseHelper(this, "content.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Sub", "ON");
        // Only changes an existing sub row with _Key 1; no row is inserted.
        db.update("sub", cv, "_Key = ?", new String[]{"1"});
        db.close();
        helper.close();
        // Acknowledging once is enough, so purchases already acknowledged are skipped.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), acknowledged -> { });
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
