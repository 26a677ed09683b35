/*
 * Robolectric tests of ContentActivity on the bundled content.db. The 1400dp-tall screen lets
 * several list rows exist as children at once, and native graphics let drawables be created. The
 * tests cover the details row's fields and poster, including a failed download and an offline
 * placeholder. They also cover the fabs adding a title to Wanttowatch and Saw, and the drawer
 * lists with their close fab. Rows fill in asynchronously, so every check goes through row(), and
 * each open() first stores the language setting the activity reads.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh helper each call on the same file, so rows written here are the ones the activity
     * reads.
     */
    private static SQLiteDatabase db() {
        return new ContentDatabaseHelper(app(), "content.db").getWritableDatabase();
    }

    private static String keys(String table) {
        // Keys are sorted and joined by commas: Wanttowatch holding 9 and 4 gives "4,9", and an
        // empty table gives null.
        Cursor c = db().rawQuery("select group_concat(_Key) from (select _Key from " + table + " order by _Key)", null);
        c.moveToFirst();
        String keys = c.getString(0);
        c.close();
        return keys;
    }

    private static ContentActivity open(String language, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language", language).commit();
        // An intent without a component becomes a details intent in mode -1. Drawer intents
        // already name the class and keep their mode.
        if (intent.getComponent() == null) intent.setClass(app(), ContentActivity.class).putExtra("aType", -1);
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    /** Row i of the list once its details task has finished. */
    private static ViewGroup row(ContentActivity activity, int i) {
        ListView list = activity.findViewById(R.id.content_list);
        // Waits until row i is laid out and its cast text is filled, which marks its details as
        // loaded.
        Idle.until(() -> list.getChildAt(i) != null && text(list.getChildAt(i), R.id.cast).length() > 0);
        return (ViewGroup) list.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int res(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // The resource the drawable was created from, or 0 when the view shows none.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static int fab(ContentActivity activity, int i, int id, boolean click) {
        // Looks the row up again each time, since a fab click reloads the list.
        View fab = row(activity, i).findViewById(id);
        if (click) fab.performClick();
        return fab.getVisibility();
    }

    @Test
    public void detailsShowEveryFieldAndThePosterOrItsPlaceholder() {
        // Part 2 in English; the details row is always row 0.
        ViewGroup row = row(open("EN", new Intent().putExtra("Part", 2)), 0);
        StringBuilder fields = new StringBuilder();
        for (int id : new int[]{R.id.Title_Content, R.id.Title_Content1, R.id.Year, R.id.country, R.id.genres,
                R.id.duration, R.id.ratingDev, R.id.ratingKinoPoisk, R.id.producer, R.id.discription1, R.id.cast})
            fields.append(text(row, id)).append('\n');
        // Each genre is followed by ", ", so the text ends with a trailing separator.
        assertEquals("Wind over the Hills\nOriginal title: Wind over the Hills\nYear: 2018\nCountry: France\n"
                + "Genres: Drama, Romance, \nDuration: 118 min\nOur rating: 8.4\nCritics' rating: 8.1\n"
                + "Director: Luc Dubois\nDescription: Two sisters return to their childhood home to save the family garden.\n"
                + "Cast: Clara Menet, Paul Rivier\n", fields.toString());
        ImageView poster = row.findViewById(R.id.ic1);
        Idle.until(() -> poster.getDrawable() != null);
        // The progress bar is hidden once the poster is shown.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar2).getVisibility());
        // the downloaded file is not kept once it is shown
        Idle.until(() -> app().getCacheDir().list().length == 0);

        // a poster missing from storage: the download fails and the row stays without an image
        db().execSQL("update MainTable set Image = 'missing.png' where _Key = 3");
        // Clears old log lines so an earlier failure cannot satisfy the wait below.
        ShadowLog.clear();
        // "RU" still selects the Russian tables, as the Russian title shows.
        ViewGroup missing = row(open("RU", new Intent().putExtra("Part", 3)), 0);
        assertEquals("Последний трамвай", text(missing, R.id.Title_Content));
        Idle.until(() -> ShadowLog.getLogsForTag("ContentActivity").stream().anyMatch(l -> l.msg.contains("failed")));
        assertNull(((ImageView) missing.findViewById(R.id.ic1)).getDrawable());

        // no active network: the bundled placeholder of the language
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the row takes the bundled placeholder instead of downloading: we2
        // for Russian and we1 for English.
        shadowOf(cm).setActiveNetworkInfo(null);
        row = row(open("RU", new Intent().putExtra("Part", 2)), 0);
        assertEquals(R.drawable.we2, res(row, R.id.ic1));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar2).getVisibility());
        assertEquals(R.drawable.we1, res(row(open("EN", new Intent().putExtra("Part", 2)), 0), R.id.ic1));
    }

    @Test
    public void fabsAddTheTitleToTheListsAndHideOnceItIsThere() {
        ContentActivity details = open("EN", new Intent().putExtra("Part", 5));
        // Clicking fab1 on the details of title 5 inserts key 5 into Wanttowatch and reloads.
        // After that, fab1 is hidden and fab2 is still shown.
        fab(details, 0, R.id.fab1, true);
        assertEquals("5", keys("Wanttowatch"));
        assertEquals(View.INVISIBLE, fab(details, 0, R.id.fab1, false));
        assertEquals(View.VISIBLE, fab(details, 0, R.id.fab2, false));
        fab(details, 0, R.id.fab2, true);
        assertEquals("5", keys("Saw"));
        assertEquals(View.INVISIBLE, fab(details, 0, R.id.fab2, false));

        // A new activity reads both lists from the database, so with title 5 in both, both fabs
        // start hidden.
        ContentActivity again = open("EN", new Intent().putExtra("Part", 5));
        assertEquals(View.INVISIBLE, fab(again, 0, R.id.fab1, false));
        assertEquals(View.INVISIBLE, fab(again, 0, R.id.fab2, false));
    }

    @Test
    public void drawerListsShowEveryTitleAndTheCloseFabRemovesIt() {
        // Title 1 sits in both lists, 9 only in Wanttowatch and 4 only in Saw.
        db().execSQL("insert into Wanttowatch values (1), (9)");
        db().execSQL("insert into Saw values (1), (4)");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language", "EN").commit();
        MainActivity.setSubscription("OFF");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        Intent[] lists = new Intent[2];
        int[] ids = {R.id.nav_wanttosee, R.id.nav_done};
        for (int mode = 0; mode < 2; mode++) {
            // Each drawer item starts ContentActivity with aType equal to its list index.
            drawer.getMenu().performIdentifierAction(ids[mode], 0);
            lists[mode] = shadowOf(main).getNextStartedActivity();
            assertEquals(ContentActivity.class.getName(), lists[mode].getComponent().getClassName());
            assertEquals(mode, lists[mode].getIntExtra("aType", -1));
        }

        // list 0: fab1 carries the close icon; a title also in Saw keeps both fabs
        ContentActivity want = open("EN", lists[0]);
        assertEquals("Want to see", want.getTitle().toString());
        // Keys 1 and 9 give two rows in that order.
        assertEquals(2, ((ListView) want.findViewById(R.id.content_list)).getCount());
        assertEquals("Quiet Harbour", text(row(want, 0), R.id.Title_Content));
        assertEquals("Glass Garden", text(row(want, 1), R.id.Title_Content));
        assertEquals(R.drawable.ic_close_black_24dp, res(row(want, 0), R.id.fab1));
        assertEquals(R.drawable.ic_done_black_241dp, res(row(want, 0), R.id.fab2));
        assertEquals(View.VISIBLE, fab(want, 0, R.id.fab2, false));
        // In list 0, fab1 removes: key 1 leaves Wanttowatch, the list reloads to one row and key 9
        // moves up to row 0.
        assertEquals(View.VISIBLE, fab(want, 0, R.id.fab1, true));
        assertEquals("9", keys("Wanttowatch"));
        assertEquals("Glass Garden", text(row(want, 0), R.id.Title_Content));
        assertEquals(1, ((ListView) want.findViewById(R.id.content_list)).getCount());

        // list 1: fab2 carries the close icon and removes; fab1 still adds to Wanttowatch
        ContentActivity seen = open("EN", lists[1]);
        // Saw holds 1 and 4, so key 4 is row 1.
        assertEquals("Stairwell Neighbours", text(row(seen, 1), R.id.Title_Content));
        assertEquals(R.drawable.ic_close_black_24dp, res(row(seen, 1), R.id.fab2));
        assertTrue(res(row(seen, 1), R.id.fab1) != R.drawable.ic_close_black_24dp);
        // fab1 in the Saw list adds key 4 to Wanttowatch, giving "4,9".
        fab(seen, 1, R.id.fab1, true);
        assertEquals("4,9", keys("Wanttowatch"));
        // fab2 removes key 1 from Saw, so key 4 moves to row 0.
        fab(seen, 0, R.id.fab2, true);
        assertEquals("4", keys("Saw"));
        assertEquals("Stairwell Neighbours", text(row(seen, 0), R.id.Title_Content));
    }
}
