/*
 * Robolectric tests of the billing screens. The first starts Subs from the toolbar menu and shows
 * that a product tap with billing unavailable changes neither the sub flag nor the coin total. The
 * second feeds hand-built purchases to onPurchasesUpdated and shows that only an OK result with a
 * purchased item writes anything.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Reads the Sub value of the first sub row, which is "OFF" in the bundled database.
     */
    private static String sub() {
        Cursor cursor = new ContentDatabaseHelper(RuntimeEnvironment.getApplication(), "content.db")
                .getReadableDatabase().rawQuery("select Sub from sub", null);
        cursor.moveToFirst();
        String sub = cursor.getString(0);
        cursor.close();
        return sub;
    }

    private static int added() {
        // SQLite total() gives zero, not NULL, when addmoney is empty.
        return ThemeShopTest.number("select total(_add) from addmoney");
    }

    private static TextView status(Activity screen) {
        return screen.findViewById(R.id.billing_status);
    }

    /** Waits for the connection to fail, then taps the product's button. */
    private static void buyFails(Subs screen, int button) {
        // The first wait is for the failed setup from onCreate. Clearing the text makes the second
        // wait see only what onBuy's query callback writes.
        String unavailable = screen.getString(R.string.billing_unavailable);
        Idle.until(() -> unavailable.equals(status(screen).getText().toString()));
        status(screen).setText("");
        screen.findViewById(button).performClick();
        Idle.until(() -> unavailable.equals(status(screen).getText().toString()));
    }

    private static void update(Subs screen, int code, String sku, int state) throws Exception {
        // In the purchase JSON, state 0 reads as purchased and 4 as pending; quantity 1 makes a
        // pack worth its number.
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"purchaseState\":" + state + ",\"quantity\":1}";
        screen.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                Collections.singletonList(new Purchase(json, "s")));
        // Runs anything the screen posted to the main thread before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensSubsAndUnavailableBillingGrantsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sub, 0);
        assertEquals(Subs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        buyFails(Robolectric.buildActivity(Subs.class).setup().get(), R.id.subs_buy);
        assertEquals("OFF", sub());
        buyFails(Robolectric.buildActivity(ShopMoney.class).setup().get(), R.id.pack_500);
        assertEquals(0, added());
    }

    @Test
    public void onlyAPaidPurchaseAddsCoinsOrTurnsTheSubscriptionOn() throws Exception {
        ShopMoney shop = Robolectric.buildActivity(ShopMoney.class).setup().get();
        // A cancelled result returns early and a pending purchase is skipped, so both leave the
        // unpaid text and no coins.
        update(shop, BillingResponseCode.USER_CANCELED, "pack_500", 0);
        update(shop, BillingResponseCode.OK, "pack_500", 4);
        assertEquals(shop.getString(R.string.purchase_unpaid), status(shop).getText().toString());
        assertEquals(0, added());
        update(shop, BillingResponseCode.OK, "pack_500", 0);
        assertEquals(shop.getString(R.string.purchase_done), status(shop).getText().toString());
        // 500 = 500 from "pack_500" times quantity 1.
        assertEquals(500, added());

        Subs subs = Robolectric.buildActivity(Subs.class).setup().get();
        // An error result grants nothing, even with a purchased state.
        update(subs, BillingResponseCode.ERROR, "subs_buy", 0);
        assertEquals("OFF", sub());
        update(subs, BillingResponseCode.OK, "subs_buy", 0);
        assertEquals("ON", sub());
    }
}
