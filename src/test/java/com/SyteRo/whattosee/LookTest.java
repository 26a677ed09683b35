/*
 * Checks how screens look under the theme and language preferences. The theme test rewrites the
 * default preferences for each of seven settings. For each setting it builds every screen in
 * SCREENS with the same intent, records the resolved colorPrimary, and destroys the screen before
 * building the next one. The colour rows are then compared per screen. The language test builds
 * the drawer and Tools under each language and reads a title from each.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LookTest {
    /**
     * The order matters: index 0, MainActivity, gets the toolbar checks, and index 1, About, is
     * the colour that the later screens must match.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, About.class, Tools.class, Cast.class, Watch.class, ContentActivity.class};
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String toolsTitle() {
        return Robolectric.buildActivity(Tools.class).setup().get().getTitle().toString();
    }

    private static String drawerTitle() {
        NavigationView nav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.nav_tools).getTitle().toString();
    }

    private static int primary(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so data holds the final colour rather than a resource
        // id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static void assertToolbar(Activity main, int drawable) {
        // sameAs compares size, configuration and pixels, so the toolbar must show the same image
        // as the drawable.
        assertTrue(((BitmapDrawable) main.findViewById(R.id.toolbar).getBackground()).getBitmap()
                .sameAs(((BitmapDrawable) main.getDrawable(drawable)).getBitmap()));
    }

    /** colorPrimary per screen for no theme, theme..theme4, then theme1 with theme3; About is the action-bar reference. */
    @Test
    public void eachThemeLooksItsOwnAndTheFirstSettingOnWinsOnEveryScreen() {
        MainActivity.setSubscription("OFF");
        String[][] settings = {{}, {"theme"}, {"theme1"}, {"theme2"}, {"theme3"}, {"theme4"}, {"theme3", "theme1"}};
        List<int[]> colours = new ArrayList<>();
        for (String[] on : settings) {
            // clear drops the previous round's theme keys, so only this setting's keys are on.
            SharedPreferences.Editor editor = prefs.edit().clear().putString("language", "EN");
            for (String key : on) editor.putBoolean(key, true);
            editor.commit();
            int[] row = new int[SCREENS.length];
            for (int s = 0; s < SCREENS.length; s++) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        SCREENS[s].asSubclass(Activity.class), new Intent().putExtra("aType", 0)).setup();
                Activity activity = screen.get();
                row[s] = primary(activity);
                // colours.size() is the index of the current setting, so 1 means {"theme"} and 2
                // means {"theme1"}.
                if (s == 0 && colours.size() == 1) assertToolbar(activity, R.drawable.dark_gradient);
                if (s == 0 && colours.size() == 2) assertToolbar(activity, R.drawable.ice_comet);
                screen.pause().stop().destroy();
            }
            colours.add(row);
        }
        for (int s = 0; s < SCREENS.length; s++) {
            HashSet<Integer> distinct = new HashSet<>();
            // Only the first six settings, each with at most one theme on, must produce six
            // different colours per screen.
            for (int t = 0; t < 6; t++) {
                distinct.add(colours.get(t)[s]);
                // Tools, Cast, Watch and ContentActivity must each resolve the same colour as
                // About under the same setting.
                if (s > 1) assertEquals(SCREENS[s] + " theme " + t, colours.get(t)[1], colours.get(t)[s]);
            }
            assertEquals(SCREENS[s].getName(), 6, distinct.size());
            // Setting 6, with theme3 and theme1 both on, must give the same colour as theme1
            // alone.
            assertEquals(SCREENS[s].getName(), colours.get(2)[s], colours.get(6)[s]);
        }
    }

    @Test
    public void theLanguageSettingGivesRussianOrEnglishStrings() {
        // With the default locale fixed, the Russian strings can only come from the language
        // preference.
        Locale.setDefault(Locale.ENGLISH);
        prefs.edit().putString("language", "RU").commit();
        assertEquals("Настройки", drawerTitle());
        assertEquals("Настройки", toolsTitle());

        prefs.edit().putString("language", "EN").commit();
        assertEquals("Settings", drawerTitle());
        assertEquals("Settings", toolsTitle());
    }
}
