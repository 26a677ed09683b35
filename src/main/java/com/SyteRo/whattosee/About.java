/*
 * Shows an about screen. Before inflating its layout it picks a theme id from five boolean
 * preferences and applies the saved language. It then adds an up button and, only when
 * MainActivity.getSubscription() returns "OFF", loads a banner ad whose pause, resume and destroy
 * follow the activity lifecycle. A view handler opens a web page in an external viewer.
 */
package com.SyteRo.whattosee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class About extends androidx.appcompat.app.AppCompatActivity {
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Starts at 6, which is kept when no preference below is true. The checks run in the order
        // theme, then theme1 to theme4, and each later check runs only while theme is still 6, so
        // the first true flag wins: theme false with theme1 and theme2 both true gives 7.
        int theme = 6;
        if (PrefsHelper.getDefaultPrefs(this).getBoolean("theme", false)) {
            theme = 8;
        }
        if (theme == 6)
            if (PrefsHelper.getDefaultPrefs(this).getBoolean("theme1", false)) {
                theme = 7;
            }
        if (theme == 6)
            if (PrefsHelper.getDefaultPrefs(this).getBoolean("theme2", false)) {
                theme = 9;
            }
        if (theme == 6)
            if (PrefsHelper.getDefaultPrefs(this).getBoolean("theme3", false)) {
                theme = 10;
            }
        if (theme == 6)
            if (PrefsHelper.getDefaultPrefs(this).getBoolean("theme4",  false)) {
                theme = 11;
            }
        // Theme and language are applied before super.onCreate and setContentView so the inflated
        // views pick them up. The language falls back to the device locale's language code when
        // none is saved.
        ThemeHelper.setTheme(this, theme);
        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));
        System.out.println( Locale.getDefault().getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Outside this branch adView stays null, which is why the lifecycle methods below check it
        // before use.
        if(MainActivity.getSubscription().equals("OFF")) {
            com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                }
            });
            adView = findViewById(R.id.ad_view1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                System.gc();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; the View argument is not used.
     */
    public void toKino(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.kinopoisk.ru/")));
    }
}
