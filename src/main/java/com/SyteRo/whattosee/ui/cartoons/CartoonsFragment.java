/*
 * Fills a list screen with cartoon titles from the content database and opens a detail screen when
 * one is tapped. onCreate starts CartoonsLoadTask. The task refreshes the database, applies the
 * saved app language, then picks a title query from the locale and the sorting preference. For
 * each row it adds a ShortItem of title, year, poster blob and joined genres. Both the task's
 * adapter and onListItemClick use the fragment's entries list, which keeps list positions and
 * entries indexes aligned.
 */
package com.SyteRo.whattosee.ui.cartoons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.SyteRo.whattosee.utils.language.LanguageHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartoonsFragment extends ListFragment {

    /**
     * Shared with the load task and its adapter; a tapped position indexes straight into it.
     */
    private List<ShortItem> entries = new ArrayList<ShortItem>();

    /**
     * Called once per onCreate; rows are appended to entries, never replaced.
     */
    private void loadCartoons() {
        new CartoonsLoadTask(getContext(), entries).execute();
    }

    /**
     * doInBackground fills the shared entries list, and onPostExecute attaches the adapter on the
     * main thread; the Void result carries nothing.
     */
    public class CartoonsLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Kept for opening the database helper; preferences, language and resources go through the
         * fragment's activity instead.
         */
        private final Context context;

        List<ShortItem> entries;
        ShortItemAdapter adapter;
        // Taken on the main thread, as the screen may be left before the load ends.
        private final Activity activity = getActivity();

        /**
         * cursor holds the title rows; the poster and genre cursors are reopened for every title.
         */
        Cursor cursor;
        Cursor postersCursor;
        Cursor genresCursor;

        public CartoonsLoadTask(Context context, List<ShortItem> entries) {
            super();
            // The adapter wraps the list passed in, so titles added during the load appear in it
            // without copying.
            adapter = new ShortItemAdapter(getActivity(), R.layout.list_what, entries);
            this.context = context;
            this.entries = entries;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // updateDatabase runs before the database is opened; an IOException from it is
            // rethrown as an Error and the load stops.
            ContentDatabaseHelper myDbHelper = new ContentDatabaseHelper(context, "content.db");

            try {
                myDbHelper.updateDatabase();
            } catch (IOException ioe) {
                throw new Error("UnableToUpdateDatabase");
            }

            SQLiteDatabase db;

            try {
                db = myDbHelper.getWritableDatabase();
            } catch (SQLException sqle) {
                throw sqle;
            }

            // The code stored under language, or the system language when none is stored, goes to
            // LanguageHelper before the locale tests below.
            SharedPreferences prefs = PrefsHelper.getDefaultPrefs(activity);
            String lang = prefs.getString("language", Locale.getDefault().getLanguage());
            LanguageHelper.setLanguage(activity, lang);

            // The parsed value is not kept; a keys string that is not a decimal integer throws
            // NumberFormatException here and the load stops.
            String keys = activity.getResources().getString(R.string.keys);
            Integer.parseInt(keys);


            // The ru branch uses MainTable, the en and other branches MainTableEN. Sorting
            // defaults to WS: FH is Rating1 high to low, NF is _Key high to low, FL is Rating1 low
            // to high, and WS keeps table order without Rating1. A value outside these four runs
            // no query.
            if (Locale.getDefault().getLanguage() == "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Cartoons) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Cartoons) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Cartoons) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTable where _Key in (select * from Cartoons)", null);
                }
            }

            if (Locale.getDefault().getLanguage() == "en") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Cartoons)", null);
                }
            }

            if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Cartoons) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Cartoons)", null);
                }
            }

            // With no rows the cursor starts past its end, the loop body never runs and entries
            // stays empty.
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {

                String genresResult = new String();

                // Each title's key from column 0 selects its Postors row and its genre row; both
                // lookups are read as if a row was found.
                postersCursor = db.rawQuery("SELECT * FROM Postors WHERE _Key = " + cursor.getString(0), null);
                postersCursor.moveToFirst();
                System.out.println(cursor.getString(0));

                if (Locale.getDefault().getLanguage() == "ru") {
                    genresCursor = db.rawQuery("select * from GenresKeys where _Key = " + cursor.getString(0), null);
                }
                if (Locale.getDefault().getLanguage() == "en") {
                    genresCursor = db.rawQuery("select * from GenresKeysEN where _Key = " + cursor.getString(0), null);
                }
                if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                    genresCursor = db.rawQuery("select * from GenresKeysEN where _Key = " + cursor.getString(0), null);
                }

                genresCursor.moveToFirst();
                // Genre names in columns 1 to 19 are concatenated with no separator and nulls
                // skipped: Comedy, null, Family yields ComedyFamily.
                for (int i = 1; i < 20; i++) {
                    if (genresCursor.getString(i) != null) {
                        genresResult += genresCursor.getString(i);
                    }
                }

                // Title and Year are columns 2 and 3 of every select list above; the poster blob
                // is column 1 of the Postors row.
                entries.add(new ShortItem(cursor.getInt(0), postersCursor.getBlob(1), cursor.getString(2), cursor.getString(3), genresResult));
                adapter.notifyDataSetChanged();

                cursor.moveToNext();
                genresCursor.moveToNext();
                // Both per-row cursors are closed before the next title, so they are not left open
                // across rows.
                postersCursor.close();
                genresCursor.close();
                System.gc();
            }
            // Reached only after the last title row; the title cursor, database and helper are
            // closed here.
            cursor.close();
            db.close();
            myDbHelper.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every title is in the list, so the ListView first sees
            // the whole set.
            setListAdapter(adapter);
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter shows entries in the same order, so position picks the tapped title. Its id
        // is sent to ContentActivity as Part, with aType set to -1.
        int curId = entries.get(position).getId();

        Intent i = new Intent(getActivity(), ContentActivity.class);
        i.putExtra("Part", curId);
        i.putExtra("aType", -1);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCartoons();
    }
}
