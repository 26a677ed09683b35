/*
 * Hosts the main navigation screen: a toolbar, a navigation drawer and a navigation host, styled
 * by a theme preference and gated by a subscription value. onCreate resolves a theme index from
 * boolean preferences and applies theme and language before super.onCreate. It then reads the
 * subscription from the sub table of content.db into a static field and builds the drawer
 * navigation. When that value is "OFF", banner ads load and the main menu is used. PrefCheckTask
 * shows the help dialog on first run, and UserProfileTask fills the drawer header with the
 * Firebase user on each navigate-up.
 */
package com.SyteRo.whattosee;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Locale;

public  class MainActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared across instances and with other classes through the
     * accessors. onCreate and onCreateOptionsMenu call equals on it, so it must be non-null by
     * then.
     */
    private static String subscription;
    NavigationView navigationView;
    private AppBarConfiguration appBarConfiguration;
    private AdView adView;
    public static void setSubscription(String subscription) {
        MainActivity.subscription = subscription;
    }
    public static String getSubscription() {
        return subscription;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the current Firebase user and writes their name, email and photo into the drawer
     * header. onPreExecute and onPostExecute run on the main thread, so view lookups and updates
     * happen there; doInBackground only reads the current user.
     */
    public class UserProfileTask extends AsyncTask<Void, Void, Void> {
        private FirebaseAuth auth;
        private final Context context;
        NavigationView navigationView;
        FirebaseUser user;
        View headerView;
        TextView nameText;
        TextView emailText;
        ImageView photoView;

        public UserProfileTask(Context context, NavigationView navigationView) {
            this.context = context;
            this.navigationView = navigationView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            headerView = navigationView.getHeaderView(0);
            nameText = headerView.findViewById(R.id.textView);
            emailText = headerView.findViewById(R.id.textView1);
            photoView = headerView.findViewById(R.id.imageView);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            auth = FirebaseAuth.getInstance();
            user = auth.getCurrentUser();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no signed-in user nothing changes, so the header keeps what it showed before.
            // Picasso loads the photo asynchronously into the header image.
            if (user != null) {
                nameText.setText(auth.getCurrentUser().getDisplayName());
                emailText.setText(auth.getCurrentUser().getEmail());
                Picasso.with(context).load(auth.getCurrentUser().getPhotoUrl()).into(photoView);
            }
        }
    }

   /**
    * Decides whether to show the help dialog using the pref table of content.db. The database is
    * refreshed and opened on the main thread in onPreExecute, then queried and closed in
    * doInBackground.
    */
   public class PrefCheckTask extends AsyncTask<Void, Void, Void> {
       ContentDatabaseHelper helper;
       SQLiteDatabase database;
       Cursor cursor;
       Context context;

       public PrefCheckTask(Context context) {
           this.context = context;
       }

       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           helper = new ContentDatabaseHelper (context,"content.db");
           try {
               helper.updateDatabase();
           } catch (IOException ioe) {
               // An IOException while updating the database is rethrown as an Error, so start-up
               // does not continue.
               throw new Error("UnableToUpdateDatabase");
           }
           try {
               database = helper.getWritableDatabase();
           } catch(SQLException sql) {
               throw sql;
           }
       }

       @Override
       protected void onCancelled() {
           super.onCancelled();
           cancel(true);
       }

       @Override
       protected Void doInBackground(Void... voids) {
           // Only the first row is read; the table must hold at least one row, or getInt on the
           // empty cursor throws. The help dialog is shown when column 1 of that row holds 0.
           cursor = database.rawQuery("select * from pref",null);
           cursor.moveToFirst();
           if (cursor.getInt(1) == 0) {
               CustomDialogFragment1 helpDialog = new CustomDialogFragment1();
               // When the dialog closes, Pref is set to 1 on row _Key=1 of the same database. If
               // that is the row and column checked above, later launches skip the dialog.
               helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       SQLiteOpenHelper dbHelper = new ContentDatabaseHelper(MainActivity.this,"content.db");
                       SQLiteDatabase db;
                       // читаем данные из БД
                       try {
                           db = dbHelper.getWritableDatabase();
                       } catch (SQLException sqle) {
                           throw sqle;
                       }
                       ContentValues cv = new ContentValues();
                       cv.put("Pref", 1);
                       db.update("pref",cv,"_Key=1",null);
                       db.close();
                   }
               });
               // doInBackground runs off the main thread, so showing the fragment is posted to the
               // UI thread, under the tag "gift".
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       helpDialog.show(getSupportFragmentManager(), "gift");
                   }
               });
           }
           cursor.close();
           database.close();

           return null;
       }

       @Override
       protected void onPostExecute(Void aVoid) {

       }
   }

    /**
     * Refreshes content.db, then returns column 1 of the first row of the sub table, which must
     * hold a row.
     */
    public String readSubscription() {
        ContentDatabaseHelper helper = new ContentDatabaseHelper (this,"content.db");
        try {
            helper.updateDatabase();
        } catch (IOException ioe) {
            throw new Error("UnableToUpdateDatabase");
        }
        SQLiteDatabase db;
        // читаем данные из БД
        try {
            db = helper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // получаем курсор из нужной таблицы
        Cursor userCursor = db.rawQuery("select * from sub",null);
        userCursor.moveToFirst();
        String sub = userCursor.getString(1);
        userCursor.close();
        db.close();
        return sub;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getResources().getString(R.string.keys);
        FirebaseAnalytics.getInstance(this);

        // Picks the first true preference in the order theme, theme1 … theme4, giving 1 to 5, or 0
        // when none is set. Example: theme false and theme1 true gives 2, and theme2 to theme4 are
        // then not read.
        int theme = PrefsHelper.getDefaultPrefs(this).getBoolean("theme",false)? 1:0;
        if (theme == 0) theme = PrefsHelper.getDefaultPrefs(this).getBoolean("theme1",false)? 2:0;
        if (theme == 0) theme = PrefsHelper.getDefaultPrefs(this).getBoolean("theme2",false)? 3:0;
        if (theme == 0) theme = PrefsHelper.getDefaultPrefs(this).getBoolean("theme3",false)? 4:0;
        if (theme == 0) theme = PrefsHelper.getDefaultPrefs(this).getBoolean("theme4",false)? 5:0;
        ThemeHelper.setTheme(this, theme);

        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));

        super.onCreate(savedInstanceState);
        // Read before setContentView and before the ad and menu checks, which both depend on it.
        subscription = readSubscription();

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        View header =  navigationView.getHeaderView(0);
        LinearLayout linerHeader = header.findViewById(R.id.liner);

        // Sets toolbar and header backgrounds per theme index. Indexes 0 to 3 set both, and theme
        // 2 uses a different drawable for each. Indexes 4 and 5 change only the header and leave
        // the toolbar background as it is.
        if (theme == 0){
            toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.color));
            linerHeader.setBackground(getResources().getDrawable(R.drawable.color));

        }
        if (theme == 1){
            toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_gradient));
            linerHeader.setBackground(getResources().getDrawable(R.drawable.dark_gradient));
        }
        if (theme == 2){
            toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ice_comet));
            linerHeader.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
        }
        if (theme == 3){
            toolbar.setBackgroundDrawable(getResources().getDrawable(R.color.Pwhite));
            linerHeader.setBackground(getResources().getDrawable(R.color.Pwhite));
        }
        if (theme == 4){
            linerHeader.setBackground(getResources().getDrawable(R.color.Pwhite));
        }
        if (theme == 5){
            linerHeader.setBackground(getResources().getDrawable(R.color.Pwhite));
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_movies, R.id.nav_tools, R.id.nav_serials, R.id.nav_anime,
                R.id.nav_share, R.id.nav_send, R.id.nav_shop, R.id.nav_cartoons,
                R.id.nav_done, R.id.nav_wanttosee, R.id.nav_top)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Ads load only when subscription is exactly "OFF"; otherwise adView stays null, which is
        // why the lifecycle methods below check it.
        if (subscription.equals("OFF")) {
            // Инициализируем Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            // Загрузка объявления в AdView.
            adView =  findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        new  PrefCheckTask(this).execute();


    }

    /**
     * Opens the Sign activity and finishes this one, removing it from the back stack.
     */
    public void onClick(View view) {
        Intent i = new Intent(this, Sign.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (subscription.equals("OFF"))
        getMenuInflater().inflate(R.menu.main, menu);
        else
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passed unchanged to Tools as the "Pa" extra.
        String Pa = "10000000000";
        int id = item.getItemId();

        if (id == R.id.settings) {
            Intent i = new Intent(this, Tools.class);
            i.putExtra("Pa",Pa);
            startActivity(i);
            return true;
        }
        // Unlike settings, the more and sub branches don't return true, so the call also falls
        // through to super.onOptionsItemSelected.
        if (id == R.id.more) {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            navController.navigate(R.id.more);
        }
        if (id == R.id.sub) {
           Intent intent = new Intent(this, Subs.class);
           startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Each Up navigation starts a new UserProfileTask that refreshes the drawer header.
        new UserProfileTask(this, navigationView).execute();
        // NavigationUI handles Up for the navigation graph and opens the drawer at top-level
        // destinations; the superclass is used when it returns false.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onPause() {
            // The banner is paused before the superclass pause, just as onResume and onDestroy act
            // on it before their superclass calls.
            if (adView != null) {
                adView.pause();
            }
            super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
