/*
 * Fills a list screen with anime titles from the content database and opens a detail screen when
 * one is tapped. onCreate starts AnimeLoadTask. The task refreshes the database and picks a title
 * query from the device language and the saved sorting choice. For each row it adds a ShortItem
 * built from the title, its poster blob and its joined genres. The fragment's entries list is
 * shared: the task appends to it through the adapter that wraps it, and onListItemClick reads it
 * back by position.
 */
package com.SyteRo.whattosee.ui.anime;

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

public class AnimeFragment extends ListFragment {

    /**
     * Shared with the load task and its adapter, so a row's position in the list view is also its
     * index here.
     */
    private List<ShortItem> entries = new ArrayList<ShortItem>();

    /**
     * Called from onCreate; the task appends to entries and never clears it.
     */
    private void loadAnime() {
        new AnimeLoadTask(getContext(), entries).execute();
    }

    /**
     * Results come back through the shared entries list rather than the Void result;
     * doInBackground fills it and onPostExecute attaches the adapter on the main thread.
     */
    public class AnimeLoadTask extends AsyncTask<Void, Void, Void> {

        List<ShortItem> entries;
        ShortItemAdapter adapter;
        // Taken on the main thread, as the screen may be left before the load ends.
        private final Activity activity = getActivity();

        /**
         * cursor walks the title rows; postersCursor and genresCursor are opened and closed again
         * for each title row.
         */
        Cursor cursor;
        Cursor postersCursor;
        Cursor genresCursor;

        /**
         * The context argument is not stored; the database helper and the adapter use the
         * fragment's activity. The adapter wraps the passed list itself, so rows appended later
         * show up in it.
         */
        public AnimeLoadTask(Context context, List<ShortItem> entries) {
            super();
            adapter = new ShortItemAdapter(getActivity(), R.layout.list_what, entries);
            this.entries = entries;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Works on the file content.db; updateDatabase runs before the database is opened, and
            // an IOException from it becomes an Error that ends the task.
            ContentDatabaseHelper myDbHelper = new ContentDatabaseHelper(activity, "content.db");

            try {
                myDbHelper.updateDatabase();
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxxxxxx");
            } catch (IOException ioe) {
                throw new Error("UnableToUpdateDatabase");
            }

            SQLiteDatabase db;

            try {
                db = myDbHelper.getWritableDatabase();
            } catch (SQLException sqle) {
                throw sqle;
            }


            // The ru branch reads MainTable, and the en and other-language branches read
            // MainTableEN. Sorting defaults to WS: FH orders by Rating1 high to low, NF by _Key
            // high to low, FL by Rating1 low to high, and WS keeps table order and omits Rating1.
            // A stored value outside these four sets no query.
            if (Locale.getDefault().getLanguage() == "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Anime) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Anime) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable where _Key in (select * from Anime) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTable where _Key in (select * from Anime)", null);
                }
            }

            if (Locale.getDefault().getLanguage() == "en") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Anime)", null);
                }
            }

            if (Locale.getDefault().getLanguage() != "en" && Locale.getDefault().getLanguage() != "ru") {
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FH")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY Rating1 DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("NF")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY _Key DESC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("FL")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTableEN where _Key in (select * from Anime) ORDER BY Rating1 ASC", null);
                }
                if (PrefsHelper.getDefaultPrefs(activity).getString("sorting", "WS").equals("WS")) {
                    cursor = db.rawQuery("select _Key, Image, Title, Year from MainTableEN where _Key in (select * from Anime)", null);
                }
            }
            // An empty result leaves the cursor past its end, so the loop is skipped and entries
            // stays empty.
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                String genresResult = new String();

                // Posters and genres are looked up by the key in column 0. The reads below assume
                // each title has a row in Postors and in the genre table.
                postersCursor = db.rawQuery("SELECT * FROM Postors WHERE _Key = " + cursor.getString(0), null);
                postersCursor.moveToFirst();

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
                // Columns 1 to 19 hold genre names, joined with no separator and skipping nulls:
                // Action, null, Drama gives ActionDrama. The genre table therefore needs at least
                // 20 columns.
                for (int i = 1; i < 20; i++) {
                    if (genresCursor.getString(i) != null) {
                        genresResult += genresCursor.getString(i);
                    }
                }

                // Column 2 is Title and column 3 is Year, per both select lists; the image is
                // column 1 of the matching Postors row.
                entries.add(new ShortItem(cursor.getInt(0), postersCursor.getBlob(1), cursor.getString(2), cursor.getString(3), genresResult));
                adapter.notifyDataSetChanged();

                cursor.moveToNext();
                genresCursor.moveToNext();
                // Closing the per-row cursors on every pass keeps at most one poster cursor and
                // one genre cursor open.
                postersCursor.close();
                genresCursor.close();
                System.gc();
            }
            cursor.close();
            db.close();
            myDbHelper.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once every row is in the list, so the ListView gets the
            // adapter only after the load has finished.
            setListAdapter(adapter);
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Tells the adapter's views that the shared list may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position indexes entries because the adapter shows that same list in order. The item's
        // id goes to ContentActivity as Part, with aType set to -1.
        int curId = entries.get(position).getId();
        Intent i = new Intent(getActivity(), ContentActivity.class);
        i.putExtra("Part", curId);
        i.putExtra("aType", -1);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAnime();
    }
}
