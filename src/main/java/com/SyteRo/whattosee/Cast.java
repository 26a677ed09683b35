/*
 * Shows a shop of five purchasable themes and the user's coin balance, both read from the local
 * userdata.db database. loadThemes fills themeItems and boughtFlags from the Theme table, and
 * calculateTotal rebuilds totalMoney from three tables and writes it into the balance text;
 * onCreate runs both after the layout exists. A click on an unbought theme opens a
 * CustomDialogFragment when the balance covers the price, or sends the user to ShopMoney
 * otherwise. Dismissing the dialog reloads the themes and the balance, so a purchase shows at
 * once. A banner ad loads only when the subscription value is "OFF".
 */
package com.SyteRo.whattosee;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Cast extends androidx.appcompat.app.AppCompatActivity {
    private AdView adView;
    /**
     * Holds the Stat column of Expenses in row order; in calculateTotal only a value of exactly 1
     * earns that row's reward. Entries past the rows read keep what an earlier call left,
     * initially 0.
     */
    int [] expenseFlags = new int [40];
    /**
     * Indexed by Theme row, not list position: row 0 is always marked bought, and list position p
     * maps to entry p+1.
     */
    int [] boughtFlags = new int [30];
    /**
     * Rebuilt from zero by every calculateTotal call rather than adjusted in place.
     */
    int totalMoney = 0;
    TextView moneyText;
    private List<InfoItem> themeItems = new ArrayList<InfoItem>();
    ListView themeList;
    InfoAdapter themeAdapter;
    // balance = added money + rewards for flagged expenses - shop spendings
    private void calculateTotal() {

        totalMoney = 0;
        SQLiteOpenHelper helper = new ContentDatabaseHelper(this, "userdata.db");
        SQLiteDatabase content;
        Cursor cursor;
        Cursor cursor2;
        Cursor cursor3;
        try {
            // The database is opened fresh through ContentDatabaseHelper on every call and closed
            // at the end of the try block.
            content = helper.getWritableDatabase();
            cursor = content.rawQuery("select _key, _add from addmoney", null);

            cursor2 = content.rawQuery("select _key, Stat from Expenses", null);
            cursor3 = content.rawQuery("select _key, expenses from Shop", null);

            cursor.moveToFirst();
            cursor2.moveToFirst();
            cursor3.moveToFirst();

            // Copies Stat values in the order the rows come back. More than 40 rows would index
            // past expenseFlags and throw ArrayIndexOutOfBoundsException, while an empty table
            // leaves every flag as it was.
            int counter = 0;
            while (!cursor2.isAfterLast()){
                expenseFlags[counter] = cursor2.getInt(1);
                cursor2.moveToNext();
                counter++;
            }
            while (!cursor.isAfterLast()){
                totalMoney += cursor.getInt(1);
                cursor.moveToNext();
            }
            // Each flag adds a fixed reward: indexes 0 and 3 to 11 give 500, 1 and 13 to 21 give
            // 1000, 2 and 22 to 30 give 5000, and 12 and 31 to 39 give 10000. For example,
            // addmoney rows of 300 and 200, flags 0 and 12 set and one Shop row of 600 give 500 +
            // 500 + 10000 - 600 = 10400.
            if (expenseFlags[1] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[2] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[0] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[3] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[4] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[5] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[6] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[7] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[8] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[9] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[10] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[11] == 1) {
                totalMoney+=500;
            }
            if (expenseFlags[12] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[13] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[14] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[15] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[16] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[17] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[18] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[19] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[20] == 1) {
                totalMoney+=1000;
            }

            if (expenseFlags[21] == 1) {
                totalMoney+=1000;
            }
            if (expenseFlags[22] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[23] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[24] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[25] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[26] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[27] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[28] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[29] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[30] == 1) {
                totalMoney+=5000;
            }
            if (expenseFlags[31] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[32] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[33] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[34] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[35] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[36] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[37] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[38] == 1) {
                totalMoney+=10000;
            }
            if (expenseFlags[39] == 1) {
                totalMoney+=10000;
            }
            // Shop spendings are subtracted last, so the total goes negative when they exceed
            // everything added.
            while (!cursor3.isAfterLast()){
                totalMoney -= cursor3.getInt(1);
                cursor3.moveToNext();
            }
            cursor.close();
            cursor2.close();
            cursor3.close();
            content.close();
            // Runs only after the sum is complete. It needs the content view already set, because
            // updateMoneyText looks up the text view.
            updateMoneyText();
        } catch (SQLException e) {
            throw e;
        }
    }
    private void loadThemes() {
        SQLiteOpenHelper helper = new ContentDatabaseHelper(this, "userdata.db");
        SQLiteDatabase content;
        Cursor cursor;
        try {
            content = helper.getWritableDatabase();
            // Only column 1, status, is read: 0 means not bought, and any other value counts as
            // bought.
            cursor = content.rawQuery("select _keys, status, name from Theme", null);

            cursor.moveToFirst();
            // The loop ends at the table's end or after the row at index 6, so at most seven rows
            // are read.
            boolean flag = true;
            int row = 0;
            while (!cursor.isAfterLast()&&flag){
                boughtFlags[row] = 0;
                // Row 0 is always marked bought and adds no list item, so the list has at most
                // five entries and list position p refers to row p+1.
                if (row==0){
                    boughtFlags[row] = 1;
                }

                // Rows 1 to 5 each add one item. With status 0 it shows the theme's name,
                // description and preview; otherwise it shows a shared bought entry with a check
                // icon and sets boughtFlags for that row.
                if(row == 1) {
                    if (cursor.getInt(1) == 0) {
                        themeItems.add(new InfoItem(getString(R.string.theme1), getString(R.string.theme1disc), R.drawable.s1));
                    } else {
                        themeItems.add(new InfoItem(getString(R.string.bought), getString(R.string.thanks), R.drawable.ic_done_black_241dp));
                        boughtFlags[row] = 1;
                    }
                }
                if(row == 2) {
                    if (cursor.getInt(1) == 0) {
                        themeItems.add(new InfoItem(getString(R.string.pref_Theme2), getString(R.string.dist2), R.drawable.s2));
                    } else {
                        boughtFlags[row] = 1;
                        themeItems.add(new InfoItem(getString(R.string.bought), getString(R.string.thanks), R.drawable.ic_done_black_241dp));
                    }
                }
                if(row == 3) {
                    if (cursor.getInt(1) == 0) {
                        themeItems.add(new InfoItem(getString(R.string.pref_Theme3), getString(R.string.dist2), R.drawable.s3));
                    } else {
                        boughtFlags[row] = 1;
                        themeItems.add(new InfoItem(getString(R.string.bought), getString(R.string.thanks), R.drawable.ic_done_black_241dp));
                    }
                }
                if(row == 4) {
                    if (cursor.getInt(1) == 0) {
                        themeItems.add(new InfoItem(getString(R.string.pref_Theme4), getString(R.string.dist2), R.drawable.s4));
                    } else {
                        boughtFlags[row] = 1;
                        themeItems.add(new InfoItem(getString(R.string.bought), getString(R.string.thanks), R.drawable.ic_done_black_241dp));
                    }
                }
                if(row == 5) {
                    if (cursor.getInt(1) == 0) {
                        themeItems.add(new InfoItem(getString(R.string.pref_Theme5), getString(R.string.dist3), R.drawable.s5));
                    } else {
                        boughtFlags[row] = 1;
                        themeItems.add(new InfoItem(getString(R.string.bought), getString(R.string.thanks), R.drawable.ic_done_black_241dp));
                    }
                }
                if(row == 6) {
                    // Row 6 adds nothing; clearing flag stops the loop after this row.
                    flag = false;

                }
                cursor.moveToNext();
                row++;
            }
            cursor.close();
            content.close();

        } catch (SQLException e) {
            throw e;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same preference order as in About: the first true flag among theme and theme1 to theme4
        // picks the id, otherwise 6 stays.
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
        // Theme and language are set before super.onCreate. The action bar is fetched and
        // configured before the layout is set.
        ThemeHelper.setTheme(this, theme);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString("language", Locale.getDefault().getLanguage()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast);
        // loadThemes must run before the adapter is built so the list starts filled.
        // calculateTotal must run after setContentView because it writes the balance into the
        // layout.
        loadThemes();
        calculateTotal();
        themeList = findViewById(R.id.countriesList1);
        themeAdapter =new InfoAdapter(this, R.layout.list_cast, themeItems);
        themeList.setAdapter(themeAdapter);
        // Shared by both price branches to send the user to ShopMoney when the balance is short.
        final Intent intent1 = new Intent(this, ShopMoney.class);
        AdapterView.OnItemClickListener themeClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position+1 converts the list position to its Theme row, so position 0 checks row
                // 1. Only unbought themes react, and position 0 needs a balance of at least 600.
                if(boughtFlags[position+1]==0&&position==0) {
                    if (totalMoney >= 600) {
                        // The fragment tag passed to show is the string of position+2, for example
                        // "2" for position 0.
                        String s = ""+(position+2);
                        System.out.println(s);
                        CustomDialogFragment buyDialog = new CustomDialogFragment();
                        // On dismiss the adapter is cleared before loadThemes appends fresh items,
                        // and the balance is recalculated, so a completed purchase shows as bought
                        // with the spent amount deducted.
                        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                themeAdapter.clear();
                                loadThemes();
                                themeAdapter.notifyDataSetChanged();
                                calculateTotal();
                            }
                        });
                        buyDialog.show(getSupportFragmentManager(), s);
                    } else {
                        // A short balance shows a message and opens ShopMoney instead of the
                        // dialog.
                        Toast.makeText(Cast.this, R.string.mesMoney, Toast.LENGTH_SHORT).show();
                        startActivity(intent1);
                    }
                }
                // Positions 1 to 3 need at least 1020, their price. Position 4 matches neither
                // branch, so a click on it does nothing.
                if(boughtFlags[position+1]==0&&position>0&&position<4) {
                    if (totalMoney >= 1020) {
                        // Same tag scheme as above, so position 3 gives "5".
                        String s = ""+(position+2);
                        System.out.println(s);
                        CustomDialogFragment buyDialog = new CustomDialogFragment();
                        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                themeAdapter.clear();
                                loadThemes();
                                themeAdapter.notifyDataSetChanged();
                                calculateTotal();
                            }
                        });
                        buyDialog.show(getSupportFragmentManager(), s);
                    } else {
                        Toast.makeText(Cast.this, R.string.mesMoney, Toast.LENGTH_SHORT).show();
                        startActivity(intent1);
                    }
                }
            }
        };
        themeList.setOnItemClickListener(themeClickListener);
        // As in About, the ad loads only when the subscription value is "OFF"; otherwise adView
        // stays null.
        if(MainActivity.getSubscription().equals("OFF")) {
            com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                }
            });
            adView = findViewById(R.id.ad_view7);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation only finishes this activity, returning to the one below it on the back
        // stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDestroy() {
        // The null checks in these lifecycle methods cover the case where no ad was loaded.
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
    public void updateMoneyText() {
        // Looks the view up on every call, so setContentView must already have run; the balance is
        // shown as a plain integer.
        moneyText = findViewById(R.id.textView5);
        moneyText.setText(Integer.toString(totalMoney));
    }
}
