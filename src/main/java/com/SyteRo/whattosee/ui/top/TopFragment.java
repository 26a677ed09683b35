/*
 * Builds the ranking once per fragment instance on a background AsyncTask. The task brings
 * content.db up to the bundled version and reads every title by descending Rating1. It adds each
 * title's poster blob and joined genres and numbers the places from 1. The adapter is attached in
 * onPostExecute on the main thread. A later onCreate that finds entries already filled reuses them
 * without querying. A tapped row's id goes to ContentActivity as Part with aType -1, the
 * single-title mode.
 */
package com.SyteRo.whattosee.ui.top;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.SyteRo.whattosee.ContentActivity;
import com.SyteRo.whattosee.ContentDatabaseHelper;
import com.SyteRo.whattosee.DetailedItem;
import com.SyteRo.whattosee.DetailedItemAdapter;
import com.SyteRo.whattosee.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists every title of MainTable or MainTableEN by Rating1, highest first, with its rating and its
 * place. Tapping a row opens ContentActivity for that title.
 */
public class TopFragment extends ListFragment {

    /**
     * Filled on the worker thread and read by the adapters and onListItemClick; list position i is
     * entries.get(i).
     */
    private List<DetailedItem> entries = new ArrayList<DetailedItem>();

    public class TopLoadTask extends AsyncTask<Void, Void, Void> {

        private final Context context;
        DetailedItemAdapter adapter;

        public TopLoadTask(Context context) {
            // Wraps entries by reference, so the items added in doInBackground show once the
            // adapter is attached.
            adapter = new DetailedItemAdapter(getActivity(), R.layout.list_top, entries);
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentDatabaseHelper myDbHelper = new ContentDatabaseHelper(context, "content.db");
            try {
                // Runs before the database is opened, so a newer bundled database replaces the
                // installed file. An IOException ends the task with an Error.
                myDbHelper.updateDatabase();
            } catch (IOException ioe) {
                throw new Error("UnableToUpdateDatabase");
            }
            SQLiteDatabase db = myDbHelper.getWritableDatabase();
            // MainTable and GenresKeys for Russian, the EN tables for every other language.
            String en = Locale.getDefault().getLanguage().equals("ru") ? "" : "EN";
            Cursor cursor = db.rawQuery("select _Key, Image, Title, Year, Rating1 from MainTable" + en + " ORDER BY Rating1 DESC", null);
            while (cursor.moveToNext()) {
                String[] key = {cursor.getString(0)};
                Cursor postersCursor = db.rawQuery("select * from Postors where _Key = ?", key);
                Cursor genresCursor = db.rawQuery("select * from GenresKeys" + en + " where _Key = ?", key);
                // Assumes one Postors row and one GenresKeys row per key; the first of each is
                // used.
                postersCursor.moveToFirst();
                genresCursor.moveToFirst();
                String genres = "";
                // Column 0 is skipped, and columns 1 to 19 are joined without a separator, leaving
                // out NULLs.
                for (int i = 1; i < 20; i++) {
                    if (genresCursor.getString(i) != null) {
                        genres += genresCursor.getString(i);
                    }
                }
                // The place comes from the cursor position: the first row, position 0, gets "1",
                // and equal ratings still get distinct places.
                entries.add(new DetailedItem(cursor.getInt(0), postersCursor.getBlob(1), cursor.getString(2),
                        cursor.getString(3), genres, cursor.getString(4), String.valueOf(cursor.getPosition() + 1)));
                postersCursor.close();
                genresCursor.close();
            }
            cursor.close();
            db.close();
            myDbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setListAdapter(adapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent i = new Intent(getActivity(), ContentActivity.class);
        i.putExtra("Part", entries.get(position).getId());
        i.putExtra("aType", -1);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (entries.isEmpty()) {
            new TopLoadTask(getContext()).execute();
        } else {
            setListAdapter(new DetailedItemAdapter(getActivity(), R.layout.list_top, entries));
        }
    }
}
