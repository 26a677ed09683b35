/*
 * Earning screen: a 5-second countdown adds one coin when it ends, then offers a retry and, once a
 * rewarded ad has loaded, a button to watch it for a larger reward. Coins are kept as a ledger:
 * addCoins inserts each gain as an addmoney row in userdata.db. loadCoins rebuilds the balance by
 * summing those rows, adding fixed amounts for flagged Expenses rows and subtracting Shop
 * expenses. onPause cancels the countdown, and onResume restarts it from the last tick unless it
 * already finished. Two ad paths run side by side: a RewardedAd whose callback adds the coins, and
 * a legacy rewarded video instance requested on each reset and shown from the same button.
 */
package com.SyteRo.whattosee;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.io.IOException;
import java.util.Locale;

public class Watch extends AppCompatActivity {

    private TextView coinCountText;
    /**
     * In-memory balance, set by loadCoins and then raised by addCoins without re-reading the
     * database.
     */
    private int coins = 0;

    /**
     * Static; assigned in onCreate from R.string.Video before the first ad load reads it.
     */
    private static String adUnitId;
    private RewardedAd rewardedAd;
    /**
     * True from the start of a RewardedAd load until either load callback runs; resetTimer checks
     * it so it does not start a second load.
     */
    boolean adLoading;
    private Button showVideoButton;
    private Button retryButton;
    private com.google.android.gms.ads.reward.RewardedVideoAd adManager;
    private AdView bannerAd;
    private CountDownTimer countDownTimer;
    /**
     * Written by onTick: remainingSeconds is the whole-second count shown, and remainingMillis is
     * the exact time resumeTimer restarts from.
     */
    private long remainingSeconds;
    private long remainingMillis;
    /**
     * timerPaused is set only by pauseTimer and timerFinished only by onFinish; onResume restarts
     * the countdown only when it is paused and not finished, and resetTimer clears both.
     */
    private boolean timerPaused;
    private boolean timerFinished;
    /**
     * Balance captured when an ad is shown, compared in onUserEarnedReward.
     */
    private int coinsAtStart;
    /**
     * Stat column of Expenses, stored by row position; loadCoins maps each index to a fixed
     * amount.
     */
    int[] expenseStatus = new int[40];
    /**
     * time counts milliseconds: resetTimer's 5000 gives a 5 s countdown, ticking every 50 ms. Any
     * running timer is cancelled first, so only one counts down.
     */
    private void startTimer(long time) {
        final TextView timerText = findViewById(R.id.timer);
        // With a 50 ms interval onTick runs about a hundred times over 5 s, so the shown second
        // changes promptly.
        final int interval = 50;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, interval) {
            @Override
            public void onFinish() {
                // The watch button appears only if the RewardedAd has loaded by the time the
                // countdown ends; otherwise it stays hidden until a later countdown ends.
                if (rewardedAd.isLoaded()) {
                    showVideoButton.setVisibility(View.VISIBLE);
                }
                timerText.setText(getString(R.string.message6));
                // A completed countdown is worth one coin, written to the ledger like any other
                // gain.
                addCoins(1);
                retryButton.setVisibility(View.VISIBLE);
                timerFinished = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4950 ms gives 4 + 1 = 5, 1000 ms gives 2 and 950 ms
                // gives 1, so the count never shows 0 before onFinish replaces the text.
                remainingSeconds = millisUntilFinished / 1000 + 1;
                remainingMillis = millisUntilFinished;
                timerText.setText(getString(R.string.message5) + remainingSeconds);
            }
        };
        countDownTimer.start();
    }

    private void addCoins(int n) {
        SQLiteDatabase db;
        ContentDatabaseHelper databaseHelper = new ContentDatabaseHelper(this, "userdata.db");
        try {
            // Runs before every write; an IOException from it is rethrown as an Error.
            databaseHelper.updateDatabase();
        } catch (IOException ioe) {
            throw new Error("UnableToUpdateDatabase");
        }
        try {
            db = databaseHelper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Each gain becomes a new _add row rather than an update to a total, so loadCoins sums
        // every row. The in-memory coins rises by n to match without a reload.
        ContentValues values = new ContentValues();
        values.put("_add", n);
        db.insert("addmoney", null, values);
        coins = coins + n;
        coinCountText.setText(coins + "");
        db.close();
        databaseHelper.close();
    }

    private void loadRewardedAd() {
        // A loaded ad is kept; a new RewardedAd is created only when none exists or the current
        // one is not loaded.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            rewardedAd = new RewardedAd(this, adUnitId);
            adLoading = true;
            rewardedAd.loadAd(new AdRequest.Builder().build(), new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    adLoading = false;
                }
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // Clearing adLoading on failure lets the next resetTimer start another load.
                    adLoading = false;
                    Toast.makeText(Watch.this, "Failed To Load",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void pauseTimer() {
        // Requires countDownTimer to exist; onCreate ends with resetTimer, which starts it before
        // the first onPause can run.
        countDownTimer.cancel();
        timerPaused = true;
    }

    /**
     * Restarts from the time that was left at the last tick, so 3200 ms left gives a 3200 ms
     * countdown.
     */
    private void resumeTimer() {
        startTimer(remainingMillis);
        timerPaused = false;
    }

    private void showRewardedAd() {
        showVideoButton.setVisibility(View.INVISIBLE);
        // The eligibility to get coins (for determining if "add 25 points" should be triggered)
        coinsAtStart = coins;
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
                    Toast.makeText(Watch.this, "onUserEarnedReward",
                            Toast.LENGTH_SHORT).show();
                    // If the balance is unchanged, or up only by the countdown coin, since the ad
                    // started, 25 is added before the 50. For example, 10 at start and 11 at
                    // reward time gives 11 + 25 + 50 = 86; any other change adds only 50.
                    if (coins == coinsAtStart || coins == coinsAtStart + 1)
                        addCoins(25);
                    addCoins(50);
                }
                @Override
                public void onRewardedAdOpened() {
                    Toast.makeText(Watch.this, "onRewardedAdOpened",
                            Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onRewardedAdClosed() {
                    Toast.makeText(Watch.this, "onRewardedAdClosed",
                            Toast.LENGTH_SHORT).show();
                    // Loading the next ad after this one closes lets the button reappear after a
                    // later countdown.
                    loadRewardedAd();
                    loadRewardedAd();
                }
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    Toast.makeText(Watch.this, "onRewardedAdFailedToShow",
                            Toast.LENGTH_SHORT).show();
                }
            };
            rewardedAd.show(this, adCallback);
        }
    }

    private void resetTimer() {
        retryButton.setVisibility(View.INVISIBLE);
        showVideoButton.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adManager.loadAd(adUnitId, adRequest);
        // A load starts here only when no ad is loaded and none is in flight; otherwise the
        // current one is reused.
        if (!rewardedAd.isLoaded() && !adLoading) {
            loadRewardedAd();
        }
        // A fresh 5000 ms countdown; clearing timerFinished below lets onResume resume this new
        // countdown after a pause.
        startTimer(5000);
        timerPaused = false;
        timerFinished = false;
    }


    public void onADD(View v) {
        // Records a 50-coin gain in the ledger the same way addCoins does for an ad reward.
        addCoins(50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme index for ThemeHelper; 6 is the default theme
        boolean preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean("theme", false);
        // Same first-true-wins order as Tools, giving 8, 7, 9, 10 or 11, with the theme keys read
        // by literal name.
        int selectedTheme = preferenceValue ? 8: 6;
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean("theme1", false);
            selectedTheme = preferenceValue ?  7: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean("theme2", false);
            selectedTheme = preferenceValue ?  9: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean("theme3", false);
            selectedTheme = preferenceValue ?  10: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean("theme4", false);
            selectedTheme = preferenceValue ?  11: 6;
        }
        ThemeHelper.setTheme(this, selectedTheme);
        // Saved language, with the device language as fallback; applied before super.onCreate
        // together with the theme.
        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));
        super.onCreate(savedInstanceState);
        // Must run before loadRewardedAd and resetTimer below, which both read adUnitId.
        adUnitId = getString(R.string.Video);
        setContentView(R.layout.activity_watch);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Must be bound before loadCoins, which ends in updateCoinText.
        coinCountText = findViewById(R.id.coin_count_text);
        loadCoins();

        // Initialization result is ignored; ad loads are requested right after without waiting for
        // it.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        bannerAd = findViewById(R.id.ad_view2);
        adManager = MobileAds.getRewardedVideoAdInstance(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        loadRewardedAd();

        // Both buttons are bound before resetTimer, which sets their visibility.
        retryButton = findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTimer();
            }
        });
        showVideoButton = findViewById(R.id.show_video_button);
        showVideoButton.setVisibility(View.INVISIBLE);
        showVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap shows the RewardedAd if it is loaded and then the legacy video ad if
                // that one is loaded.
                showRewardedAd();
                if (adManager.isLoaded()) {
                    adManager.show();
                }
            }
        });
        resetTimer();
    }

    public void onMoney(View v) {
        Intent intent = new Intent(Watch.this, ShopMoney.class);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Releases the legacy video ad instance created in onCreate.
        adManager.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
        adManager.pause(this);
        // Sets timerPaused, which onResume needs in order to restart the countdown.
        pauseTimer();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A finished countdown stays finished across pause and resume; only the retry button
        // starts a new one.
        if (!timerFinished && timerPaused) { resumeTimer(); }
        if (bannerAd != null) {
            bannerAd.resume();
        }
        adManager.resume(this);
    }

    public void loadCoins() {
        SQLiteDatabase db;
        ContentDatabaseHelper databaseHelper = new ContentDatabaseHelper(this, "userdata.db");
        try {
            db = databaseHelper.getWritableDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Gains come from addmoney, bonus flags from Expenses and deductions from Shop; on an
        // empty table moveToFirst leaves the cursor after the last row and its loop adds nothing.
        Cursor cursor = db.rawQuery("select _key, _add from addmoney", null);
        Cursor cursor2 = db.rawQuery("select _key, Stat from Expenses", null);
        Cursor cursor3 = db.rawQuery("select _key, expenses from Shop", null);
        cursor.moveToFirst();
        cursor2.moveToFirst();
        cursor3.moveToFirst();
        int row = 0;
        // Fills expenseStatus by row position; indexes with no row stay 0 and add nothing.
        while (!cursor2.isAfterLast()) {
            expenseStatus[row] = cursor2.getInt(1);
            cursor2.moveToNext();
            row++;
        }
        int loadedCoins = 0;
        while (!cursor.isAfterLast()) {
            loadedCoins = loadedCoins + cursor.getInt(1);
            cursor.moveToNext();
        }
        // Only a Stat of exactly 1 counts. Indexes 0 and 3 to 11 add 500, 1 and 13 to 21 add 1000,
        // 2 and 22 to 30 add 5000, and 12 and 31 to 39 add 10000.
        if(expenseStatus[1] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[2] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[0] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[3] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[4] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[5] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[6] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[7] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[8] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[9] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[10] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[11] == 1)
            loadedCoins = loadedCoins + 500;
        if(expenseStatus[12] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[13] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[14] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[15] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[16] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[17] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[18] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[19] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[20] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[21] == 1)
            loadedCoins = loadedCoins + 1000;
        if(expenseStatus[22] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[23] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[24] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[25] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[26] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[27] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[28] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[29] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[30] == 1)
            loadedCoins = loadedCoins + 5000;
        if(expenseStatus[31] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[32] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[33] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[34] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[35] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[36] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[37] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[38] == 1)
            loadedCoins = loadedCoins + 10000;
        if(expenseStatus[39] == 1)
            loadedCoins = loadedCoins + 10000;
        // Shop expenses are subtracted last. For example, addmoney rows 1, 50 and 25 give 76,
        // flags at 0 and 2 add 5500 for 5576, and Shop expenses totalling 300 leave 5276.
        while (!cursor3.isAfterLast()) {
            loadedCoins = loadedCoins - cursor3.getInt(1);
            cursor3.moveToNext();
        }
        // coins is replaced, not added to, so a call to loadCoins discards any in-memory total.
        coins = loadedCoins;
        cursor.close();
        cursor3.close();
        cursor2.close();
        db.close();
        databaseHelper.close();
        updateCoinText();
    }

    public void updateCoinText() {
        coinCountText.setText(Integer.toString(coins));
    }
}
