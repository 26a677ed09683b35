/*
 * Plays through the app for a person to look at. It starts the manifest's launcher activity,
 * follows the intent that activity starts to build the next one, opens the drawer and taps
 * "Settings". After each step, settle() drives frames so animations finish, and report() prints
 * the visible view tree and writes a PNG of the window. The steps run in that order because each
 * one reads the intent or the view tree left by the step before it.
 */
package com.SyteRo.whattosee.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Not a unit test (its name keeps Surefire away): run through AppTour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ShowApp {

    /**
     * Where the screenshots go: the "tour.out" system property, else target/tour relative to the
     * working directory.
     */
    private final File out = new File(System.getProperty("tour.out", "target/tour"));

    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers with the activity the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so its layout exists before
        // anything is searched.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // the launcher (Splash) opens MainActivity and closes
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        settle(activity);
        report(activity, "01-" + activity.getClass().getSimpleName());

        // open the drawer the way a person does: tap the toolbar's navigation (hamburger) button
        Toolbar toolbar = findFirst(activity.getWindow().getDecorView(), Toolbar.class);
        if (toolbar != null) {
            // The navigation button is taken to be the first ImageButton found inside the toolbar.
            ImageButton hamburger = findFirst(toolbar, ImageButton.class);
            if (hamburger != null) {
                hamburger.performClick();
                settle(activity);
                report(activity, "02-drawer");
            }
        }

        // tap "Settings" in the drawer; Robolectric records the started activity instead of starting it
        if (clickText(activity.getWindow().getDecorView(), "Settings")) {
            settle(activity);
            // The settle comes first so that work the click posted to the looper has run before
            // the started intent is read; null means nothing was started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> nextClass =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity settings = Robolectric.buildActivity(nextClass, next).setup().get();
                settle(settings);
                report(settings, "03-" + nextClass.getSimpleName());
            }
        }
    }

    /** Clicks the nearest clickable view around the first shown TextView with exactly this text. */
    private static boolean clickText(View view, String text) {
        // isShown() also requires every ancestor to be visible, so a whole hidden subtree, such as
        // a closed drawer, is skipped.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks up from the matching text to the first clickable ancestor: a label inside a
            // menu row clicks the row.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
            }
            // A match with no clickable ancestor returns false, so the search goes on to later
            // siblings.
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Runs about one second of 60 fps frames. Robolectric lays views out but runs no draw passes by itself, and
     * scroll-driven animations (DrawerLayout's slide, via computeScroll()) only advance when the tree is drawn.
     */
    private static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The sizes are at least 1 because Bitmap.createBitmap rejects a width or height of 0,
        // which a window that has not been laid out would give.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // 60 frames of 16 ms advance the clock by 960 ms, drawing after each so that scroll-driven
        // animations step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        // Runs whatever is still due at the final clock time after the last frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName()
                + " title=\"" + activity.getTitle() + "\" " + root.getWidth() + "x" + root.getHeight());
        dump(root, 0);
        out.mkdirs();
        File png = new File(out, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View view, int depth) {
        if (!view.isShown()) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        // Resource ids carry a nonzero package in their top byte; ids generated at runtime have 0
        // there and no entry name to look up.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        // Left and top are relative to the parent view, not to the window.
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop())
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1);
        }
    }

    /**
     * Depth-first, checking the view itself before its children; returns null when nothing in the
     * tree matches.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
