/*
 * Shows the films from the bundled content database as a list. On creation the fragment starts a
 * background task: onPreExecute updates and opens the database, and doInBackground queries the
 * film rows in the order chosen by the "sorting" preference and reads a poster and the genre
 * columns for each row. Every row becomes a ShortItem added to the fragment's movies list, and the
 * task's adapter is built over that same list. onPostExecute binds the adapter to the list view,
 * and tapping a row opens ContentActivity with that item's key.
 */
package com.SyteRo.whattosee.ui.movies;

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

public class MoviesFragment extends ListFragment {

    /**
     * Holds the running load; loadMovies is the only place that assigns it.
     */
    MoviesLoadTask loadTask;
    /**
     * Backing list for both the adapter and click lookups, so a row's position in the list view is
     * its index here and items must be added in display order.
     */
    private List<ShortItem> movies = new ArrayList<>();


    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting the load in onCreate rather than onResume means it runs once per fragment
        // instance.
        loadMovies();
    }



    /**
     * Queries only while the list is empty; a list that is already filled is rebound with a fresh
     * adapter and no database work.
     */
    private void loadMovies() {
        if (movies.isEmpty()) {
            loadTask = new MoviesLoadTask(getContext(), movies);
            loadTask.execute();
            System.out.println("NPP");
        }
        else {
            setListAdapter(new ShortItemAdapter(getActivity(), R.layout.list_what, movies));
        }
    }

    /**
     * onPreExecute must set databaseHelper and database before doInBackground uses them, and
     * doInBackground closes both when it ends, so each task instance serves exactly one load.
     */
    public class MoviesLoadTask extends AsyncTask<Void, Void, Void> {
        ShortItemAdapter adapter;
        // Taken on the main thread, as the screen may be left before the load ends.
        private final Activity activity = getActivity();
        List<ShortItem> movies;
        SQLiteDatabase database;
        Cursor mainCursor;
        Cursor postersCursor;
        Cursor genresCursor;
        ContentDatabaseHelper databaseHelper;

        /**
         * The context argument is not stored; the adapter is built from the fragment's activity
         * and the list passed in, which is the fragment's movies list.
         */
        public MoviesLoadTask(Context context, List<ShortItem> movies) {
            adapter = new ShortItemAdapter(getActivity(), R.layout.list_what, movies);
            this.movies = movies;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String s1 = activity.getResources().getString(R.string.keys);
            System.out.println(s1);

            // "sorting" preference: FH rating descending, NF by key descending, FL rating ascending, WS unsorted
            if (Locale.getDefault().getLanguage() == "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Films) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Films) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Films) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTable where _Key in (select * from Films)", null);
                }
            }
            if (Locale.getDefault().getLanguage() == "en") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Films)", null);
                }
            }
            // Any language other than en and ru uses the same English table and the same queries
            // as the en branch.
            if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Films) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    mainCursor = database.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Films)", null);
                }
            }
            // An empty result makes isAfterLast true straight away, so the loop is skipped and an
            // empty list is bound.
            mainCursor.moveToFirst();
            adapter.clear();
            while (!mainCursor.isAfterLast()) {
                // The key is placed into the SQL as text, and each film runs two more queries of
                // its own, one for its poster and one for its genres.
                String query = "SELECT * FROM Postors WHERE _Key = " + mainCursor.getString(0);
                postersCursor = database.rawQuery(query, null);


                // A poster row is expected for every key; its column 1 is the image blob passed to
                // ShortItem.
                postersCursor.moveToFirst();
                // Genres follow the same language rule as the main table: GenresKeys for "ru" and
                // GenresKeysEN for every other language.
                if (Locale.getDefault().getLanguage() == "ru") {
                    genresCursor = database.rawQuery("select * from GenresKeys where _Key = " + mainCursor.getString(0), null);
                }
                if (Locale.getDefault().getLanguage() == "en") {
                    genresCursor = database.rawQuery("select * from GenresKeysEN where _Key = " + mainCursor.getString(0), null);
                }
                if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                    genresCursor = database.rawQuery("select * from GenresKeysEN where _Key = " + mainCursor.getString(0), null);
                }
                genresCursor.moveToFirst();
                String genres = new String();
                // Concatenates columns 1 to 19 of the genre row with no separator and skips nulls;
                // column 0 is the key. For example, Drama, null and Comedy in columns 1 to 3 give
                // "DramaComedy".
                for (int i = 1; i < 20; i++) {
                    if (genresCursor.getString(i) != null) {
                        genres = genres + genresCursor.getString(i);
                    }
                }

                adapter.notifyDataSetChanged();
                // Column 0 becomes the item id, column 2 the title and column 3 the year. The main
                // row's Image column is not read; the picture comes from Postors.
                movies.add(new ShortItem(
                        mainCursor.getInt(0),
                        postersCursor.getBlob(1),
                        mainCursor.getString(2),
                        mainCursor.getString(3),
                        genres));
                adapter.notifyDataSetChanged();
                // Advancing mainCursor is what drives the loop. The per-row cursors are closed on
                // every pass, so only the current film's poster and genre cursors are open at
                // once.
                mainCursor.moveToNext();
                genresCursor.moveToNext();
                postersCursor.close();
                genresCursor.close();
                System.gc();

            }
            // Closing the database here ties the connection to this single load, and a later load
            // needs a new task whose onPreExecute reopens it.
            mainCursor.close();
            database.close();
            databaseHelper.close();

            return null;
        }

        /**
         * Called from onPreExecute, before the database is opened.
         */
        public void resetAdapter() {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Rows were added in the background while the adapter was unbound; binding it here on
            // the main thread shows the whole list at once.
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only refreshes the adapter. Unlike onPostExecute, it does not bind the adapter to
            // the list view.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            resetAdapter();
            // Runs on the main thread before doInBackground, so the helper and database are ready
            // by the time the background query starts.
            databaseHelper = new ContentDatabaseHelper(getContext(), "content.db");
            adapter.clear();
            try {
                databaseHelper.updateDatabase();
            } catch (IOException ioe) {
                // An IOException from the update becomes an unchecked Error that nothing here
                // catches, so the load stops instead of showing stale data.
                throw new Error("UnableToUpdateDatabase");
            }
            try {
                database = databaseHelper.getWritableDatabase();
            } catch (SQLException sqle) {
                // SQLException is unchecked, and rethrowing it unchanged behaves as if it had not
                // been caught.
                throw sqle;
            }
        }
    }






    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // position is used directly as an index into movies, matching the order in which rows were
        // added.
        int itemID = movies.get(position).getId();
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        // "Part" carries the film's key, and "aType" is always -1 for this list.
        intent.putExtra("Part", itemID);
        intent.putExtra("aType", -1);
        startActivity(intent);
    }
    /**
     * This override and the lifecycle overrides below only call super; loading depends on onCreate
     * alone.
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

}
