/*
 * Checks the theme shop, the Cast screen, whose balance and purchases live in userdata.db. shop
 * adds coins as a row of addmoney before building the screen, so the amounts add up within a test.
 * tap clicks a list row and idles the looper, confirm presses the positive button of the dialog
 * that the tap opened, and number reads one integer back. A dialog's tag is the row position plus
 * 2, which is also the _keys value of the Theme row it buys.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeShopTest {

    static SQLiteDatabase userdata() {
        // Each call opens a new helper on userdata.db, using the same helper class as content.db.
        return new ContentDatabaseHelper(RuntimeEnvironment.getApplication(), "userdata.db").getWritableDatabase();
    }

    static int number(String sql) {
        Cursor cursor = userdata().rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    private static Cast shop(int coins) {
        userdata().execSQL("insert into addmoney (_add) values (?)", new Object[]{coins});
        return Robolectric.buildActivity(Cast.class).setup().get();
    }

    private static String balance(Cast cast) {
        return ((TextView) cast.findViewById(R.id.textView5)).getText().toString();
    }

    private static ListView tap(Cast cast, int position) {
        ListView list = cast.findViewById(R.id.countriesList1);
        // getChildAt needs laid-out rows, and child index equals position only while the list
        // starts at its first row.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String name(ListView list, int position) {
        return ((InfoItem) list.getAdapter().getItem(position)).getName();
    }

    private static void confirm(Cast cast, String tag) {
        DialogFragment dialog = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShortOfCoins(Cast cast, int position) {
        ShadowToast.reset();
        tap(cast, position);
        assertEquals(cast.getString(R.string.mesMoney), ShadowToast.getTextOfLatestToast());
        assertEquals(ShopMoney.class.getName(), shadowOf(cast).getNextStartedActivity().getComponent().getClassName());
        // A short balance opens no purchase dialog, only the toast and the money shop.
        assertNull(cast.getSupportFragmentManager().findFragmentByTag("" + (position + 2)));
    }

    @Test
    public void drawerOpensTheShopWhereSixHundredCoinsBuyTheFirstTheme() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_shop, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Cast.class.getName(), next.getComponent().getClassName());

        Cast cast = shop(599);
        // 599 is one coin short of the first theme's price.
        assertEquals("599", balance(cast));
        assertEquals(cast.getString(R.string.theme1), name(cast.findViewById(R.id.countriesList1), 0));
        assertShortOfCoins(cast, 0);

        cast = shop(1);
        // The second addmoney row makes 599 + 1 = 600.
        assertEquals("600", balance(cast));
        tap(cast, 0);
        confirm(cast, "2");
        assertEquals(1, number("select status from Theme where _keys = 2"));
        // The purchase is recorded as a Shop row, and the balance drops to 600 - 600 = 0.
        assertEquals(600, number("select sum(expenses) from Shop"));
        ListView list = tap(cast, 0);
        assertEquals(cast.getString(R.string.bought), name(list, 0));
        assertEquals("0", balance(cast));
        assertNull(cast.getSupportFragmentManager().findFragmentByTag("2"));
        // Tapping a bought theme opens neither a dialog nor the money shop.
        assertNull(shadowOf(cast).getNextStartedActivity());
    }

    @Test
    public void theNextThemesNeedAndCost1020Coins() {
        MainActivity.setSubscription("OFF");
        Cast cast = shop(1019);
        // 1019 coins are one short for the themes at positions 1 and 3.
        assertShortOfCoins(cast, 1);
        assertShortOfCoins(cast, 3);

        cast = shop(1);
        // Position 4 opens nothing even with 1020 coins.
        tap(cast, 4);
        assertNull(cast.getSupportFragmentManager().findFragmentByTag("6"));
        assertNull(shadowOf(cast).getNextStartedActivity());
        ListView list = tap(cast, 3);
        confirm(cast, "5");
        assertEquals(1, number("select status from Theme where _keys = 5"));
        // Only the bought Theme row changes status; _keys 4 stays at 0.
        assertEquals(0, number("select status from Theme where _keys = 4"));
        assertEquals(1020, number("select sum(expenses) from Shop"));
        assertEquals(cast.getString(R.string.bought), name(list, 3));
        // Row 2 keeps its theme name, so only the bought row is relabelled.
        assertEquals(cast.getString(R.string.pref_Theme3), name(list, 2));
        assertEquals("0", balance(cast));
    }

    @Test
    public void balanceAddsExpenseBonusesByRowPositionAndTakesOffTheShop() {
        MainActivity.setSubscription("OFF");
        SQLiteDatabase db = userdata();
        for (int row = 0; row < 40; row++) {
            // Seven of the forty Expenses rows get Stat 1 and the rest get 0.
            boolean flagged = row == 0 || row == 2 || row == 12 || row == 13 || row == 21 || row == 30 || row == 39;
            db.execSQL("insert into Expenses (Stat) values (?)", new Object[]{flagged ? 1 : 0});
        }
        db.execSQL("insert into Shop (expenses) values (1500)");
        db.execSQL("insert into addmoney (_add) values (50)");
        // 250 + 500 + 5000 + 10000 + 1000 + 1000 + 5000 + 10000 - 1500
        assertEquals("31250", balance(shop(200)));
        Watch watch = Robolectric.buildActivity(Watch.class).setup().get();
        // Watch shows the same figure, so both screens derive the balance from these tables.
        assertEquals("31250", ((TextView) watch.findViewById(R.id.coin_count_text)).getText().toString());
    }
}
