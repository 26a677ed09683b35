/*
 * Binds each ContentItem to a detail layout: getView inflates a fresh view, starts a
 * LoadDetailsTask that fills the text fields and sets up the two floating buttons, and downloads
 * the poster on a background thread when a network is active. The listMode and contentKey given to
 * the constructor are shared by every row and read by the task. A negative listMode makes the task
 * look up contentKey in the Wanttowatch and Saw tables. Zero or above decides which button gets a
 * close icon. With no active network, the poster is replaced by a bundled drawable chosen by the
 * default locale's language.
 */
package com.SyteRo.whattosee;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FileDownloadTask;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ContentAdapter extends ArrayAdapter<ContentItem> {

    private LayoutInflater inflater;
    private int layoutId;
    private List<ContentItem> items;
    /**
     * Used as the log tag in the poster download listeners.
     */
    String tag=ContentActivity.class.getSimpleName();
    /**
     * Spliced as-is after "_Key = " into both lookup queries in doInBackground; it is the same for
     * every row, unlike each item's own key, which is used for the poster path.
     */
    private String contentKey;
    /**
     * Negative means check both tables and hide buttons for lists the content is already in; 0
     * gives fab1 a close icon; any positive value gives fab2 the close icon.
     */
    private int listMode;

    public ContentAdapter(Context context, int resource, List<ContentItem> items,int listMode, String contentKey) {
        super(context, resource, items);
        this.items = items;
        layoutId = resource;
        inflater= LayoutInflater.from(context);
        this.listMode=listMode;
        this.contentKey=contentKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so the task and the
        // download thread each hold references to a view of their own.
        View view = inflater.inflate(layoutId,parent,false);

        TextView TitleView = view.findViewById(R.id.Title_Content);
        ImageView imageView = view.findViewById(R.id.ic1);
        TextView Title_Content1View = view.findViewById(R.id.Title_Content1);
        TextView YearView = view.findViewById(R.id.Year);
        TextView countryView = view.findViewById(R.id.country);
        TextView genresView = view.findViewById(R.id.genres);
        TextView durationView = view.findViewById(R.id.duration);
        TextView rating_dev = view.findViewById(R.id.ratingDev);
        TextView rating_KinoPoisk = view.findViewById(R.id.ratingKinoPoisk);
        TextView producerView = view.findViewById(R.id.producer);
        TextView discriptionView = view.findViewById(R.id.discription1);
        TextView castView = view.findViewById(R.id.cast);
        ProgressBar progressBar=view.findViewById(R.id.progressBar2);

        final ContentItem item = items.get(position);
        // The task receives the views directly: onPreExecute fills the title, year, country and
        // genres at once, and onPostExecute fills the remaining fields once doInBackground has
        // finished.
        new LoadDetailsTask(TitleView,Title_Content1View,YearView,countryView,genresView,durationView,rating_dev,rating_KinoPoisk,producerView,discriptionView,castView,view,item).execute();

        // Downloads the poster from storage into a temporary cache file
        Thread posterThread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The poster lives at the storage root under the item's key, so the key must match
                // a stored object name or the failure listener runs.
                com.google.firebase.storage.StorageReference posterRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child(item.getKey());
                try {
                    // Each call creates a new temp file with a generated name in the app cache
                    // directory, deleted once the download has succeeded or failed.
                    final File localFile = File.createTempFile("prefix", "extension", getContext().getCacheDir());
                    // getFile returns a task that completes asynchronously; the listeners attached
                    // below react to its outcome and hide the progress bar in either case.
                    FileDownloadTask task = posterRef.getFile(localFile);
                    task.addOnSuccessListener(taskSnapshot -> {
                        Log.d(tag, "Download by file successful");
                        imageView.setImageURI(Uri.fromFile(localFile));
                        progressBar.setVisibility(View.INVISIBLE);
                        localFile.delete();
                    });
                    task.addOnFailureListener((Exception exception) -> {
                        Log.e(tag, "Download by file failed: " + exception.getMessage());
                        progressBar.setVisibility(View.INVISIBLE);
                        localFile.delete();
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The thread is built before this check but only started when getActiveNetworkInfo returns
        // non-null; otherwise it is never run.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo =
                connectivityManager.getActiveNetworkInfo();
        if (netInfo != null) {
            posterThread.start();
        }
        else {
            // Exactly one of the three branches runs, because the last one takes every case where
            // both earlier comparisons fail; each sets a bundled fallback drawable and hides the
            // progress bar.
            if(Locale.getDefault().getLanguage()=="ru") {
                imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.we2));
                progressBar.setVisibility(View.INVISIBLE);
            }
            if(Locale.getDefault().getLanguage()=="en") {
                imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.we1));
                progressBar.setVisibility(View.INVISIBLE);
            }
            if(Locale.getDefault().getLanguage()!="en" && Locale.getDefault().getLanguage()!="ru") {
                imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.we1));
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Splits filling one row across the AsyncTask phases: header text before the background work,
     * an optional database check in the background, then the remaining text and button state
     * afterwards.
     */
    public class LoadDetailsTask extends AsyncTask<Void, Void, Void>{

        TextView TitleView,Title_Content1View,YearView,countryView,genresView,durationView,rating_dev,rating_KinoPoisk,producerView,discriptionView,castView;
        View view;
        ContentItem item;
        /**
         * Flags set to 1 by doInBackground when a matching row exists, and read in onPostExecute;
         * they stay 0 when listMode is not negative.
         */
        int inWatchlist=0,inWatched=0;

        public LoadDetailsTask(TextView titleView, TextView title_Content1View, TextView yearView, TextView countryView, TextView genresView, TextView durationView, TextView rating_dev, TextView rating_KinoPoisk, TextView producerView, TextView discriptionView, TextView castView, View view, ContentItem item) {
            TitleView = titleView;
            Title_Content1View = title_Content1View;
            YearView = yearView;
            this.countryView = countryView;
            this.genresView = genresView;
            this.durationView = durationView;
            this.rating_dev = rating_dev;
            this.rating_KinoPoisk = rating_KinoPoisk;
            this.producerView = producerView;
            this.discriptionView = discriptionView;
            this.castView = castView;
            this.view = view;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so these header fields show while the background step is
            // still pending.
            TitleView.setText(item.getTitle());
            Title_Content1View.setText(view.getResources().getString(R.string.Title1) + item.getOriginalTitle());
            YearView.setText(view.getResources().getString(R.string.Year) + item.getYear());
            countryView.setText(view.getResources().getString(R.string.Country) + item.getCountry());
            genresView.setText(view.getResources().getString(R.string.Genres) + item.getGenres());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Checks whether the content is already in the "want to watch" and "saw" lists
            if(listMode<0) {
                ContentDatabaseHelper helper = new ContentDatabaseHelper(getContext(), "content.db");
                SQLiteDatabase db = null;
                try {
                    // A failure to open is rethrown unchanged, so the task ends with the exception
                    // and the flags keep their defaults.
                    db = helper.getWritableDatabase();
                } catch (SQLException e) {
                    throw e;
                }
                // Only the presence of a first row matters; the column values are never read.
                // moveToFirst is false on an empty result, so the flag stays 0.
                Cursor cursor1 = db.rawQuery("select * from Wanttowatch where _Key = " + contentKey, null);
                if (cursor1.moveToFirst()) {
                    inWatchlist = 1;
                }
                Cursor cursor2 = db.rawQuery("select * from Saw where _Key = " + contentKey, null);
                if (cursor2.moveToFirst()) {
                    inWatched = 1;
                }
                // Both cursors are closed before the database and helper so no cursor outlives its
                // connection.
                cursor1.close();
                cursor2.close();
                db.close();
                helper.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // These fields are set only after the background step, so on a slow lookup they appear
            // later than the header fields.
            durationView.setText(view.getResources().getString(R.string.Duration) + item.getDuration());
            rating_dev.setText(view.getResources().getString(R.string.RatingDev) + item.getRatingDev());
            rating_KinoPoisk.setText(view.getResources().getString(R.string.RatingKinoPoisk) + item.getRatingKinoPoisk());
            producerView.setText(view.getResources().getString(R.string.Producer) + item.getProducer());
            discriptionView.setText(view.getResources().getString(R.string.Discription) + item.getDescription());
            castView.setText(view.getResources().getString(R.string.Cast) + item.getCast());
            if(listMode>=0) {
                FloatingActionButton watchlistFab = view.findViewById(R.id.fab1);
                FloatingActionButton watchedFab = view.findViewById(R.id.fab2);
                if (listMode == 0)
                    watchlistFab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp));
                else watchedFab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp));
            }
            // Example: inWatchlist 0 and inWatched 1 hides fab2 and gives fab1 fab2's layout
            // params, so fab1 takes its place; with both flags at 1 both buttons are hidden and
            // nothing moves.
            if(listMode<0) {
                FloatingActionButton watchlistFab = view.findViewById(R.id.fab1);
                FloatingActionButton watchedFab = view.findViewById(R.id.fab2);
                if (inWatchlist == 1) watchlistFab.setVisibility(View.INVISIBLE);
                if (inWatched == 1) {
                    watchedFab.setVisibility(View.INVISIBLE);
                    if (watchlistFab.getVisibility() == View.VISIBLE) {
                        watchlistFab.setLayoutParams(watchedFab.getLayoutParams());
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
