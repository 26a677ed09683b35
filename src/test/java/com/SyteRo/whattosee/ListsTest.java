/*
 * Drives MainActivity's film, series, anime, cartoon and top lists through the navigation drawer
 * under Robolectric. It checks the rows each list shows, the details screen a tap opens, and how
 * the background loads behave. The helpers chain together: start stores the language and sorting
 * preferences and then builds the activity, list taps a drawer item and waits for the resulting
 * ListFragment, and open reads every row and then taps the last one. Loads run on real threads, so
 * waits go through Idle.until. Two tests also catch crashes on those threads through the default
 * uncaught-exception handler, which the @After method resets.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static MainActivity start(String language, String sorting) {
        // commit writes synchronously, so the preferences are already stored when the activity
        // below is created and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", language).putString("sorting", sorting).commit();
        MainActivity.setSubscription("OFF");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer item (null: the start destination) and returns its list once the rows are in. */
    private static ListView list(MainActivity main, Integer item) {
        if (item != null) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary fragment changes only after the navigation is processed, and the adapter is
        // set only after the load delivers, so both conditions are polled together.
        Idle.until(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            return f instanceof ListFragment && f.getView() != null && ((ListFragment) f).getListAdapter() != null;
        });
        return ((ListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).getListView();
    }

    /** The rows of a drawer item's list as "name|year|genres", then the key that a tap on the last opens. */
    private static String open(MainActivity main, Integer item) {
        ListView list = list(main, item);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter inflate a fresh row each time, so no recycled
            // view leaks text between rows.
            android.view.ViewGroup row = (android.view.ViewGroup) adapter.getView(i, null, list);
            rows.append(text(row, R.id.name)).append('|')
                    .append(text(row, R.id.year)).append('|').append(text(row, R.id.genres));
            // Only rows that carry a RatingDev view, as the top list's rows do, add the rating and
            // place fields.
            if (row.findViewById(R.id.RatingDev) != null)
                rows.append('|').append(text(row, R.id.RatingDev)).append('|').append(text(row, R.id.RatingDevPlace));
            rows.append('\n');
        }
        // a tap on the last row opens its details
        int last = adapter.getCount() - 1;
        // At least one row is needed here, because with an empty adapter last would be -1.
        list.performItemClick(adapter.getView(last, null, list), last, last);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        // aType falls back to 0 here, so this assertion proves the list put -1 in the intent
        // explicitly.
        assertEquals(-1, next.getIntExtra("aType", 0));
        return rows.append(next.getIntExtra("Part", 0)).toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void filmListFollowsEachSortingInEnglish() {
        // The genre text keeps ", " after its last genre, so every expected row ends in ", \n".
        String wind = "Wind over the Hills|2018|Drama, Romance, \n";
        String quiet = "Quiet Harbour|2015|Drama, \n";
        String tram = "The Last Tram|2011|Drama, Fantasy, \n";
        // The trailing number is the key that tapping the last row opens: 3 for the tram film, 1
        // for the harbour film and 2 for the hills film. FH lists the years as 2018, 2015, 2011,
        // and FL lists them in reverse.
        assertEquals(wind + quiet + tram + 3, open(start("EN", "FH"), null));
        assertEquals(tram + wind + quiet + 1, open(start("EN", "NF"), null));
        assertEquals(tram + quiet + wind + 2, open(start("EN", "FL"), null));
        assertEquals(quiet + wind + tram + 3, open(start("EN", "WS"), null));
    }

    @Test
    public void drawerListsReadTheRussianTables() {
        MainActivity main = start("RU", "FH");
        assertEquals("Маяк на краю карты|2020|Драма, Приключения, \n"
                + "Соседи по лестнице|2019|Детектив, \n"
                + "Часовая пекарня|2016|Комедия, \n6", open(main, R.id.nav_serials));
        assertEquals("Сад из стекла|2021|Драма, Фэнтези, \n"
                + "Лисица и фонарь|2014|Фэнтези, \n"
                + "Небесный почтальон|2017|Комедия, Приключения, \n8", open(main, R.id.nav_anime));
        assertEquals("Полосатый капитан|2010|Комедия, Приключения, \n"
                + "Облачный пирог|2022|Семейный, Комедия, \n"
                + "Ёжик-изобретатель|2012|Комедия, \n10", open(main, R.id.nav_cartoons));
        // the loads close every cursor that they open
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            // ShadowCloseGuard records where each unclosed resource was opened, so a frame from a
            // ".ui." class means a list load left a cursor open.
            for (StackTraceElement frame : open.getStackTrace()) assertFalse(frame.toString(), frame.getClassName().contains(".ui."));
        }
    }

    @After
    public void stopCollecting() {
        // The handler is JVM-wide, so without this reset later tests would keep feeding a list no
        // one reads.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Collects what the load tasks' threads throw. */
    private static List<Throwable> crashes() {
        // The handler runs on the task threads while the test thread reads the list, hence a
        // copy-on-write list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        return crashes;
    }

    @Test
    public void emptyTablesGiveEmptyLists() {
        List<Throwable> crashes = crashes();
        SQLiteDatabase db = new ContentDatabaseHelper(RuntimeEnvironment.getApplication(), "content.db").getWritableDatabase();
        // A null where clause removes every row but keeps each table, and this happens before the
        // activity starts loading.
        for (String table : new String[]{"Films", "Series", "Anime", "Cartoons"}) db.delete(table, null, null);
        MainActivity main = start("EN", "WS");
        for (Integer item : new Integer[]{null, R.id.nav_serials, R.id.nav_anime, R.id.nav_cartoons}) {
            assertEquals(0, list(main, item).getAdapter().getCount());
        }
        // Comparing the string form makes a failure print every collected throwable.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void listsLeftWhileLoadingFinishTheirLoads() throws Exception {
        List<Throwable> crashes = crashes();
        MainActivity main = start("EN", "FH");
        list(main, null);
        // the tasks wait in line while each screen is left for the next
        CountDownLatch gate = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this blocked task holds back every
        // load queued after it until the gate opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        for (int item : new int[]{R.id.nav_anime, R.id.nav_serials, R.id.nav_cartoons, R.id.nav_movies, R.id.nav_top}) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            // Idling completes each navigation, so each fragment has already been replaced by the
            // time its queued load runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        gate.countDown();
        // With no tap, list returns the current destination, which after the last tap is the top
        // list with its 12 rows.
        assertEquals(12, list(main, null).getAdapter().getCount());
        CountDownLatch done = new CountDownLatch(1);
        // This task is queued behind every earlier one, so it counts down only after all the
        // held-back loads have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void topListOrdersAllTitlesByRatingWithRatingAndPlace() {
        String rows = open(start("EN", "WS"), R.id.nav_top);
        String[] lines = rows.split("\n");
        // The 13 lines are twelve rows plus the final line holding the opened key.
        assertEquals(13, lines.length);
        // Rows are ordered by falling rating, and Place counts from 1, so 9.1 comes first, then
        // 8.9, and row 12 has 5.8.
        assertEquals("Glass Garden|2021|Drama, Fantasy, |Rating: 9.1|Place: 1", lines[0]);
        assertEquals("Lighthouse at the Edge of the Map|2020|Drama, Adventure, |Rating: 8.9|Place: 2", lines[1]);
        assertEquals("The Inventor Hedgehog|2012|Comedy, |Rating: 5.8|Place: 12", lines[11]);
        assertEquals("10", lines[12]);
    }
}
