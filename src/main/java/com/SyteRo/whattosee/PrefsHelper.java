/*
 * Gives static access to the default SharedPreferences of the activity it is passed.
 */
package com.SyteRo.whattosee;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    public static SharedPreferences getDefaultPrefs (Activity activity){
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }
}
