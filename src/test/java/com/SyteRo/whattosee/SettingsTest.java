/*
 * Checks the Tools settings screen: how it is reached and left, which theme switches it enables,
 * what its language and sorting lists hold, and the link on the About screen. tools sets the
 * default locale, the subscription and optionally one theme switch before building Tools, because
 * all three are read while the screen is created. prefs and enabled look inside the framework
 * PreferenceFragment held in prefs_content. next pops the next started intent and checks its
 * target, so its calls must follow the order in which the screen started activities.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This order is the order of the booleans that enabled returns and the assertions compare.
     */
    private static final String[] THEMES = {"theme", "theme1", "theme2", "theme3", "theme4"};

    private static Intent next(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Tools tools(String subscription, String themeOn) {
        Locale.setDefault(Locale.ENGLISH);
        MainActivity.setSubscription(subscription);
        if (themeOn != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putBoolean(themeOn, true).commit();
        }
        return Robolectric.buildActivity(Tools.class).setup().get();
    }

    private static PreferenceFragment prefs(Tools tools) {
        // Tools holds a framework PreferenceFragment, so it is found through getFragmentManager,
        // not the support manager.
        return (PreferenceFragment) tools.getFragmentManager().findFragmentById(R.id.prefs_content);
    }

    private static boolean[] enabled(Tools tools) {
        boolean[] enabled = new boolean[THEMES.length];
        for (int i = 0; i < THEMES.length; i++) {
            enabled[i] = prefs(tools).findPreference(THEMES[i]).isEnabled();
        }
        return enabled;
    }

    @Test
    public void drawerAndOptionsMenuOpenToolsAndBackOrUpOpenMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tools, 0);
        // Tools is built from the intent the drawer started, so it opens as it would from
        // MainActivity.
        Tools fromDrawer = Robolectric.buildActivity(Tools.class, next(main, Tools.class)).setup().get();
        fromDrawer.onBackPressed();
        assertTrue(fromDrawer.isFinishing());
        // Back finishes only Tools, and MainActivity stays alive beneath it.
        assertFalse(main.isFinishing());

        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.settings));
        Tools fromMenu = Robolectric.buildActivity(Tools.class, next(main, Tools.class)).setup().get();
        fromMenu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(fromMenu.isFinishing());

        // This Tools is built with no intent from MainActivity, so Up must start MainActivity
        // itself before finishing.
        Tools tools = tools("OFF", null);
        tools.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        next(tools, MainActivity.class);
        assertTrue(tools.isFinishing());
    }

    @Test
    public void themeSwitchesFollowTheThemeTableTheSubscriptionAndTheOneThemeOn() {
        Tools unpaid = tools("OFF", null);
        // Without the subscription only the first switch is enabled, and a locked switch such as
        // theme3 shows the exp_mas summary.
        assertArrayEquals(new boolean[] {true, false, false, false, false}, enabled(unpaid));
        assertEquals(unpaid.getString(R.string.exp_mas), prefs(unpaid).findPreference("theme3").getSummary());

        assertArrayEquals(new boolean[] {true, true, true, true, true}, enabled(tools("ON", null)));
        // With the subscription and theme2 on, only theme2 stays enabled, so another theme can be
        // picked only after theme2 is turned off.
        assertArrayEquals(new boolean[] {false, false, true, false, false}, enabled(tools("ON", "theme2")));
    }

    @Test
    public void languageAndSortingListsAndAChangeRestartsMainActivity() {
        Tools tools = tools("OFF", null);
        ListPreference language = (ListPreference) prefs(tools).findPreference("language");
        assertArrayEquals(new CharSequence[] {"EN", "RU"}, language.getEntryValues());
        assertEquals("EN", language.getValue());
        ListPreference sorting = (ListPreference) prefs(tools).findPreference("sorting");
        assertArrayEquals(new CharSequence[] {"FH", "NF", "FL", "WS"}, sorting.getEntryValues());
        // Creating the screen starts nothing; only a change to a list does.
        assertNull(shadowOf(tools).getNextStartedActivity());

        // Setting the value the list already holds still starts Tools again and then MainActivity,
        // in that order.
        sorting.setValue("FH");
        next(tools, Tools.class);
        Intent restart = next(tools, MainActivity.class);
        // Masking isolates the one flag, so any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        language.setValue("RU");
        next(tools, Tools.class);
        next(tools, MainActivity.class);
        // The chosen language lands in the default preferences, which the other tests show
        // MainActivity reads.
        assertEquals("RU", PreferenceManager.getDefaultSharedPreferences(tools).getString("language", null));

        // a recreated screen keeps the one restored settings fragment
        Tools recreated = Robolectric.buildActivity(Tools.class).setup().recreate().get();
        // A recreated screen holds one child here, so restoring its state does not add a second
        // settings fragment.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.prefs_content)).getChildCount());
    }

    @Test
    public void aboutOpensFromToolsLinksToItsSiteAndUpClosesIt() {
        Tools tools = tools("OFF", null);
        tools.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        About about = Robolectric.buildActivity(About.class, next(tools, About.class)).setup().get();
        // The link is the second child of the About layout's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.kinopoisk.ru/"), link.getData());
        // Opening the link leaves About open; only Up closes it.
        assertFalse(about.isFinishing());
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
