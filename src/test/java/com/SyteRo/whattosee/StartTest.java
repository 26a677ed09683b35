/*
 * Checks the first run from Splash and what MainActivity shows depending on values stored in
 * content.db. start waits until the film list has rows, because the load runs on a background
 * thread. pref reads the value of the pref table, which turns from 0 to 1 once the help dialog is
 * dismissed. The subscription test changes the stored value between two starts.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(android.R.id.list);
        // A single looper idle is not enough, because the adapter appears only after the
        // background load delivers.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    private static int pref(MainActivity main) {
        SQLiteDatabase db = new ContentDatabaseHelper(main, "content.db").getReadableDatabase();
        Cursor cursor = db.rawQuery("select Pref from pref", null);
        // Only the first row is read, on the assumption that the table holds exactly one.
        cursor.moveToFirst();
        int pref = cursor.getInt(0);
        cursor.close();
        return pref;
    }

    @Test
    public void splashOpensMainActivityWithTheFilmListAndTheHelpDialogOnce() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = start();
        // The three rows are the Films table's contents.
        assertEquals(3, ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount());
        DialogFragment gift = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("gift");
        assertNotNull(gift);
        assertEquals(0, pref(main));
        gift.dismiss();
        // The flag is written after the dismiss but not at once, so the test polls until it reads
        // 1.
        Idle.until(() -> pref(main) == 1);

        MainActivity again = start();
        // With Pref at 1, a second start shows no help dialog.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("gift"));
    }

    @Test
    public void bannerAndMenuFollowTheSubscription() {
        MainActivity off = start();
        assertNotNull(((AdView) off.findViewById(R.id.ad_view)).getBackground());
        Menu menu = ((Toolbar) off.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.sub));
        assertNotNull(menu.findItem(R.id.more));

        SQLiteDatabase db = new ContentDatabaseHelper(off, "content.db").getWritableDatabase();
        ContentValues on = new ContentValues();
        on.put("Sub", "ON");
        // A null where clause updates every row of sub, and only the next start reads the new
        // value.
        db.update("sub", on, null, null);
        MainActivity paid = start();
        // A subscribed start leaves the ad view without a background and drops the sub menu item,
        // while settings and more remain.
        assertNull(((AdView) paid.findViewById(R.id.ad_view)).getBackground());
        menu = ((Toolbar) paid.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.sub));
        assertNotNull(menu.findItem(R.id.settings));
        assertNotNull(menu.findItem(R.id.more));
    }
}
