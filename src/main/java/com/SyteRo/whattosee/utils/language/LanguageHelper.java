package com.SyteRo.whattosee.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes a language ("ru", "EN", "RU" ...) the default locale and the locale of the context's
 * resources, so that Locale.getDefault() and getString follow it.
 */
public class LanguageHelper {
    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
