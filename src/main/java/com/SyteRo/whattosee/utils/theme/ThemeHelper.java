package com.SyteRo.whattosee.utils.theme;

import android.app.Activity;

import com.SyteRo.whattosee.PrefsHelper;
import com.SyteRo.whattosee.R;

/**
 * Theme ids: 0 to 5 for MainActivity, which draws its own toolbar (default, then the settings
 * "theme", "theme1" to "theme4"); 6 to 11 for the screens with an action bar (6 default, 8 "theme",
 * 7 "theme1", 9 "theme2", 10 "theme3", 11 "theme4").
 */
public class ThemeHelper {
    private static final int[] STYLES = {
            R.style.Main, R.style.Main_Dark, R.style.Main_Ice, R.style.Main_Pastel, R.style.Main_Forest, R.style.Main_Sunset,
            R.style.Bar, R.style.Bar_Ice, R.style.Bar_Dark, R.style.Bar_Pastel, R.style.Bar_Forest, R.style.Bar_Sunset};
    private static final String[] KEYS = {"theme", "theme1", "theme2", "theme3", "theme4"};
    private static final int[] BAR_IDS = {8, 7, 9, 10, 11};

    public static void setTheme(Activity activity, int theme) {
        activity.setTheme(STYLES[theme]);
    }

    /** The id for a screen with an action bar: the first theme setting that is on wins, as in About. */
    public static int barTheme(Activity activity) {
        for (int i = 0; i < KEYS.length; i++) {
            if (PrefsHelper.getDefaultPrefs(activity).getBoolean(KEYS[i], false)) return BAR_IDS[i];
        }
        return 6;
    }
}
