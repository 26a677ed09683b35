/*
 * Lists series from the bundled content database in the same way as the films list, except that
 * the background task opens, updates and closes the database itself inside doInBackground. Rows
 * whose key appears in the Series table are read from the language's main table in the order
 * picked by the "sorting" preference. Each row is combined with a poster blob and its concatenated
 * genre columns into a ShortItem. Items go into the serials list, which the task's adapter is
 * built over, and onPostExecute binds that adapter; tapping a row starts ContentActivity with the
 * item's key.
 */
package com.SyteRo.whattosee.ui.serials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.SyteRo.whattosee.ContentActivity;
import com.SyteRo.whattosee.ContentDatabaseHelper;
import com.SyteRo.whattosee.PrefsHelper;
import com.SyteRo.whattosee.R;
import com.SyteRo.whattosee.ShortItem;
import com.SyteRo.whattosee.ShortItemAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SerialsFragment extends ListFragment {

    /**
     * These lifecycle overrides only call super; loading is tied to onCreate alone.
     */
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Holds the running load; loadSeries is the only place that assigns it.
     */
    SerialsLoadTask loadTask;
    /**
     * Backing list for both the adapter and click lookups, so a row's position in the list view is
     * its index here.
     */
    private List<ShortItem> serials = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadSeries();
    }
    /**
     * Queries only while the list is empty; a list that is already filled is rebound with a fresh
     * adapter and no database work.
     */
    private void loadSeries() {
        if (serials.isEmpty()) {
            loadTask = new SerialsLoadTask(getContext(), serials);
            loadTask.execute();
        }
        else {
            setListAdapter(new ShortItemAdapter(getActivity(), R.layout.list_what, serials));
        }
    }

    /**
     * Unlike the films task, this one has no onPreExecute, so opening, updating and closing the
     * database all happen inside doInBackground on the background thread.
     */
    public class SerialsLoadTask extends AsyncTask<Void, Void, Void> {
        ShortItemAdapter adapter;
        // Taken on the main thread, as the screen may be left before the load ends.
        private final Activity activity = getActivity();
        List<ShortItem> entries;
        Cursor mainCursor;
        Cursor postersCursor;
        Cursor genresCursor;

        /**
         * The context argument is not stored; the adapter is built from the fragment's activity
         * and the list passed in, which is the fragment's serials list.
         */
        public SerialsLoadTask(Context context, List<ShortItem> entries) {
            adapter = new ShortItemAdapter(getActivity(), R.layout.list_what, entries);
            this.entries = entries;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The helper and database are local to this call and are closed at its end, so each
            // run opens its own connection.
            ContentDatabaseHelper databaseHelper = new ContentDatabaseHelper(activity, "content.db");
            adapter.clear();
            adapter.notifyDataSetChanged();
            try {
                // An IOException from the update becomes an unchecked Error that nothing here
                // catches, so no rows are loaded.
                databaseHelper.updateDatabase();
            } catch (IOException ioe) {
                throw new Error("UnableToUpdateDatabase");
            }
            SQLiteDatabase database;
            try {
                database = databaseHelper.getWritableDatabase();
            } catch (SQLException sqle) {
                throw sqle;
            }

            // "sorting" preference: FH rating descending, NF by key descending, FL rating ascending, WS unsorted
            if (Locale.getDefault().getLanguage() == "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Series) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Series) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Series) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTable where _Key in (select * from Series)", null);
                }
            }
            if (Locale.getDefault().getLanguage() == "en") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Series)", null);
                }
            }
            // Any language other than en and ru uses the same English table and the same queries
            // as the en branch.
            if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Series) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Series)", null);
                }
            }
            // An empty result makes isAfterLast true straight away, so the loop is skipped and the
            // list stays empty.
            mainCursor.moveToFirst();
            while (!mainCursor.isAfterLast()) {
                // Declared inside the loop, so each series starts with empty genres.
                String genres = new String();
                // The key is placed into the SQL as text, and each series runs two more queries of
                // its own, for its poster and its genres.
                String query = "SELECT * FROM Postors WHERE _Key = " + mainCursor.getString(0);
                postersCursor = database.rawQuery(query, null);
                postersCursor.moveToFirst();
                // Genres use GenresKeys for "ru" and GenresKeysEN for every other language,
                // mirroring the choice of main table.
                if (Locale.getDefault().getLanguage().equals("ru")) {
                    genresCursor = database.rawQuery("select * from GenresKeys where _Key = " + mainCursor.getString(0), null);
                }
                if (Locale.getDefault().getLanguage().equals("en")) {
                    genresCursor = database.rawQuery("select * from GenresKeysEN where _Key = " + mainCursor.getString(0), null);
                }
                if (!Locale.getDefault().getLanguage().equals("en") && !Locale.getDefault().getLanguage().equals("ru")) {
                    genresCursor = database.rawQuery("select * from GenresKeysEN where _Key = " + mainCursor.getString(0), null);
                }
                genresCursor.moveToFirst();
                // Joins columns 1 to 19 of the genre row with no separator and skips nulls; for
                // example, Crime, null and Drama give "CrimeDrama".
                for (int i = 1; i < 20; i++) {
                    if (genresCursor.getString(i) != null) {
                        genres = genres + genresCursor.getString(i);
                    }
                }
                // Column 0 becomes the id, column 2 the title and column 3 the year; the image
                // blob comes from column 1 of the Postors row.
                entries.add(new ShortItem(
                        mainCursor.getInt(0),
                        postersCursor.getBlob(1),
                        mainCursor.getString(2),
                        mainCursor.getString(3),
                        genres));
                adapter.notifyDataSetChanged();
                // Advancing mainCursor drives the loop, and the per-row cursors are closed before
                // the next series is read.
                mainCursor.moveToNext();
                genresCursor.moveToNext();
                postersCursor.close();
                genresCursor.close();
            }
            adapter.notifyDataSetChanged();
            // Closing here ties the connection to this single run.
            mainCursor.close();
            database.close();
            databaseHelper.close();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.notifyDataSetChanged();
            // Binding on the main thread once all rows are in shows the whole list at once.
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
            cancel(true);
        }

        /**
         * Rebinds and refreshes the adapter whenever progress is published.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            adapter.notifyDataSetChanged();
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position is used directly as an index into serials, matching the order in which rows
        // were added.
        int itemID = serials.get(position).getId();
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        // "Part" carries the series key, and "aType" is always -1, the same as for films.
        intent.putExtra("Part", itemID);
        intent.putExtra("aType", -1);
        startActivity(intent);
    }
}
