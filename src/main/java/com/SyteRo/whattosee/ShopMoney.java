package com.SyteRo.whattosee;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

/**
 * Sells coin packs (pack_500 ... pack_10000) with the billing library. Each bought pack adds an
 * addmoney row to userdata.db and is consumed, so it can be bought again.
 */
public class ShopMoney extends Subs {

    @Override
    protected int layoutId() {
        return R.layout.activity_shop_money;
    }

    @Override
    protected String skuType() {
        return BillingClient.SkuType.INAPP;
    }

    @Override
    protected void grant(Purchase purchase) {
        ContentDatabaseHelper helper = new ContentDatabaseHelper(this, "userdata.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String sku : purchase.getSkus()) {
            ContentValues values = new ContentValues();
            values.put("_add", Integer.parseInt(sku.substring("pack_".length())) * purchase.getQuantity());
            db.insert("addmoney", null, values);
        }
        db.close();
        helper.close();
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), (consumed, token) -> { });
    }
}
