/*
 * Settings screen that applies the saved theme and language, hosts a preference fragment built
 * from R.xml.tools, and returns the user to MainActivity on leaving. The fragment reads per-theme
 * status from the Theme table of userdata.db, together with the subscription state, and greys out
 * theme preferences that may not be used. When one theme is on, it also disables every other theme
 * preference. While the fragment is resumed it listens for preference changes. A change to a
 * theme, language or sorting key starts MainActivity and then relaunches the host activity from
 * its own intent.
 */
package com.SyteRo.whattosee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.SyteRo.whattosee.utils.theme.ThemeHelper;

import java.util.Locale;

public class Tools extends AppCompatActivity {
    /**
     * Stays an empty string when the launching intent has no extras, and becomes null when extras
     * exist without a HELP entry; both exit paths start MainActivity only while it is non-null.
     */
    String helpText = "";
    Intent intent;
    Bundle extras;
    @Override
    public void onBackPressed() {
        // Same rule as the home arrow in onOptionsItemSelected: with helpText non-null,
        // MainActivity is started before this screen finishes.
        if(helpText != null){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme index for ThemeHelper; 6 is the default theme
        boolean preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean(SettingsFragment.KEY_PREF_SYNC_CONN, false);
        // Flags are checked in the order theme, theme1, theme2, theme3, theme4, and the first true
        // one wins, giving 8, 7, 9, 10 or 11; for example, theme1 and theme3 both true gives 7,
        // because the theme3 check never runs.
        int selectedTheme = preferenceValue ? 8: 6;
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean(SettingsFragment.KEY_PREF_SYNC_CONN1, false);
            selectedTheme = preferenceValue ?  7: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean(SettingsFragment.KEY_PREF_SYNC_CONN2, false);
            selectedTheme = preferenceValue ?  9: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean(SettingsFragment.KEY_PREF_SYNC_CONN3, false);
            selectedTheme = preferenceValue ?  10: 6;
        }
        if (selectedTheme == 6) {
            preferenceValue = PrefsHelper.getDefaultPrefs(this).getBoolean(SettingsFragment.KEY_PREF_SYNC_CONN4, false);
            selectedTheme = preferenceValue ?  11: 6;
        }
        // Set before super.onCreate and setContentView so the layout inflates with the chosen
        // theme.
        ThemeHelper.setTheme(this, selectedTheme);
        Locale lang = Locale.getDefault();
        // The saved language preference is applied, with en or ru as the fallback when nothing is
        // saved.
        if (lang.getLanguage() == "en") {
            LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString(SettingsFragment.KEY_LANGUAGE, "en"));
        }
        lang = Locale.getDefault();
        if (lang.getLanguage() == "ru") {
            LanguageHelper.setLanguage(this, PrefsHelper.getDefaultPrefs(this).getString(SettingsFragment.KEY_LANGUAGE, "ru"));
        }
        setTitle(R.string.menu_tools);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        intent = getIntent();
        extras = intent.getExtras();
        if (extras != null) {
            helpText = extras.getString("HELP");
        }
        getFragmentManager().popBackStack();

        // A recreated screen gets its settings fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.prefs_content, new Tools.SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //R.menu.* - все варианты меню, со всего проекта, где только используется R.

        getMenuInflater().inflate(R.menu.set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: { //Стрелка назад  (наверху)
                // With no extras helpText is still an empty string, so MainActivity starts; with
                // extras lacking HELP it is null and the screen only finishes.
                if(helpText != null){
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            }
            case R.id.action_settings: {
                Intent intent = new Intent(this, About.class);
                startActivity(intent);
                break;
            }
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Preference screen with five boolean theme keys, of which at most one should be on, plus a
     * language list; the outer activity and Watch read the same theme keys to pick a theme index.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Status column of the Theme table, stored by row position; entries 0 to 4 gate the theme
         * preferences, and a 0 disables them.
         */
        int[] themeStatus = new int[30];
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.tools);
            // Opens userdata.db; a failure to get a writable database is rethrown and ends
            // onCreate.
            ContentDatabaseHelper databaseHelper = new ContentDatabaseHelper(getActivity(), "userdata.db");
            SQLiteDatabase db;
            try {
                db = databaseHelper.getWritableDatabase();
            } catch (SQLException sqle) {
                throw sqle;
            }
            Cursor cursor = db.rawQuery("select _keys, status, name from Theme", null);
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and every status stays 0. In that case theme is disabled, and theme1 to
            // theme4 are disabled too when the subscription is OFF.
            cursor.moveToFirst();
            int i = 0;
            while (!cursor.isAfterLast()) {
                themeStatus[i] = cursor.getInt(1);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            db.close();
            databaseHelper.close();
            // R.string.keys is parsed as an integer, so a non-numeric value throws
            // NumberFormatException. 1 sets the list to RU and 0 sets it to EN; any other number
            // leaves the saved value. This write does not trigger the restart, because the change
            // listener is registered only in onResume.
            String keys = this.getResources().getString(R.string.keys);

            int keysValue = Integer.parseInt(keys);
            ListPreference listPreference = (ListPreference) findPreference(KEY_LANGUAGE);
            if(keysValue ==1) {
                listPreference.setValue("RU");
                LanguageHelper.setLanguage(getActivity(), PrefsHelper.getDefaultPrefs(getActivity()).getString(KEY_LANGUAGE, "ru"));
            }
            if(keysValue == 0) {
                listPreference.setValue("EN");
                LanguageHelper.setLanguage(getActivity(), PrefsHelper.getDefaultPrefs(getActivity()).getString(KEY_LANGUAGE, "en"));
            }

            // Numbers the theme keys 1 to 5 in the same first-true-wins order as the activity's
            // theme index, or 0 when none is on.
            int activeTheme = PrefsHelper.getDefaultPrefs(getActivity()).getBoolean(KEY_PREF_SYNC_CONN, false) ? 1 : 0;

            if(activeTheme ==0){
                activeTheme = PrefsHelper.getDefaultPrefs(getActivity()).getBoolean(KEY_PREF_SYNC_CONN1, false) ? 2 : 0;
            }
            if(activeTheme ==0){
                activeTheme = PrefsHelper.getDefaultPrefs(getActivity()).getBoolean(
                        KEY_PREF_SYNC_CONN2, false) ? 3 : 0;
            }
            if(activeTheme ==0){
                activeTheme = PrefsHelper.getDefaultPrefs(getActivity()).getBoolean(
                        KEY_PREF_SYNC_CONN3, false) ? 4 : 0;
            }
            if(activeTheme ==0){
                activeTheme = PrefsHelper.getDefaultPrefs(getActivity()).getBoolean(
                        KEY_PREF_SYNC_CONN4, false) ? 5 : 0;
            }
            // theme is disabled whenever its status is 0. theme1 to theme4 are disabled only when
            // their status is 0 and the subscription is OFF, and then also get an alert icon and
            // the exp_mas summary.
            if(themeStatus[0] == 0){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN).setEnabled(false);
            }
            if(themeStatus[1] == 0 && MainActivity.getSubscription().equals("OFF")){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setIcon(android.R.drawable.ic_dialog_alert);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setSummary(R.string.exp_mas);
            }
            if(themeStatus[2] == 0 && MainActivity.getSubscription().equals("OFF")){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setIcon(android.R.drawable.ic_dialog_alert);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setSummary(R.string.exp_mas);
            }
            if(themeStatus[3] == 0 && MainActivity.getSubscription().equals("OFF")){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setIcon(android.R.drawable.ic_dialog_alert);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setSummary(R.string.exp_mas);
            }
            if(themeStatus[4] == 0 && MainActivity.getSubscription().equals("OFF")){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setIcon(android.R.drawable.ic_dialog_alert);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setSummary(R.string.exp_mas);
            }
            // With a theme on, the other four theme preferences are disabled so none can be
            // switched on beside it. These checks only disable, so a preference already greyed by
            // its status stays greyed. Turning the active theme off fires the listener, whose
            // relaunch recomputes all of this.
            if(activeTheme == 1){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setEnabled(false);
            }
            if(activeTheme == 2){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setEnabled(false);
            }
            if(activeTheme == 3){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setEnabled(false);
            }
            if(activeTheme == 4){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN4).setEnabled(false);
            }
            if(activeTheme == 5){
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN1).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN2).setEnabled(false);
                getPreferenceScreen().findPreference(KEY_PREF_SYNC_CONN3).setEnabled(false);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The listener is live only between onResume and onPause, so writes made while the
            // fragment is not resumed, such as the setValue in onCreate, never trigger a restart.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        /**
         * Keys used by the outer activity's onCreate, by the lookups in onCreate and by the change
         * listener; Watch reads the same theme and language names as literals, so renaming one
         * here needs the same change there.
         */
        private static final String KEY_PREF_SYNC_CONN = "theme";
        private static final String KEY_PREF_SYNC_CONN1 = "theme1";
        private static final String KEY_PREF_SYNC_CONN2 = "theme2";
        private static final String KEY_PREF_SYNC_CONN3 = "theme3";
        private static final String KEY_PREF_SYNC_CONN4 = "theme4";
        private static final String KEY_LANGUAGE = "language";
        private static final String KEY_SORTING = "sorting";
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // The host activity is captured first and relaunched after MainActivity is started.
            Activity act = getActivity();
            boolean update = false;
            switch (key) {
                case KEY_PREF_SYNC_CONN:
                    update = true;
                    break;
                case KEY_PREF_SYNC_CONN1:
                    update = true;
                    break;
                case KEY_PREF_SYNC_CONN2:
                    update = true;
                    break;
                case KEY_PREF_SYNC_CONN3:
                    update = true;
                    break;
                case KEY_PREF_SYNC_CONN4:
                    update = true;
                    break;
                case KEY_LANGUAGE:
                    // The ru check runs first and switches the fragment's resources to en. The
                    // default locale is then read again, and an en result switches the resources
                    // to ru; both branches change the resources configuration in place.
                    Locale lang = Locale.getDefault();
                    if (lang.getLanguage() == "ru") {
                        Locale locale1 = new Locale("en");
                        Resources resources = this.getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale1;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    lang = Locale.getDefault();
                    if (lang.getLanguage() == "en") {
                        Locale locale1 = new Locale("ru");
                        Resources resources = this.getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale1;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    update = true;
                    break;
                case KEY_SORTING:
                    update = true;
                    break;
                default: // nothing
                    break;
            }
            // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above
            // an existing MainActivity in its task. The host then starts a new copy of itself from
            // its own intent, and that copy's onCreate reads the changed preferences.
            if (update) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Intent intents = act.getIntent();
                act.startActivity(intents);
            }
        }
    }

}
