/*
 * Robolectric tests of MainActivity's drawer header and help dialog. The first signs in with a
 * Google credential whose token carries name, email and picture claims, then opens the drawer with
 * the toolbar's navigation button. It checks that the header shows those claims and that tapping
 * the header starts Sign and finishes MainActivity. The second finds the dialog tagged "gift" and
 * checks its store link, its Subs button and its close button.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndHelpTest {

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerButtonShowsTheSignedInUserInTheHeaderAndTheHeaderOpensSign() {
        // The picture is a local file URI, so the header's photo needs no network.
        String claims = "{\"sub\":\"u1\",\"email\":\"ann@example.com\",\"name\":\"Ann Lee\",\"picture\":\""
                + Uri.fromFile(new File("stubs/storage/film.png")) + "\"}";
        // A token is three dot-separated parts; only the middle one holds the claims,
        // base64url-encoded without padding.
        String jwt = "header." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(jwt, null));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
            TextView name = header.findViewById(R.id.textView);
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            // Clicks every ImageButton child of the toolbar, which includes the navigation button
            // that opens the drawer.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            // The header fills in asynchronously, so the test waits for the name.
            Idle.until(() -> "Ann Lee".contentEquals(name.getText()));
            assertEquals("ann@example.com", ((TextView) header.findViewById(R.id.textView1)).getText().toString());

            header.findViewById(R.id.liner).performClick();
            assertEquals(Sign.class.getName(), next(main));
            assertTrue(main.isFinishing());
        } finally {
            // Signs out even on failure, so later tests start signed out.
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void helpDialogLinksToTheStoreOpensSubsAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown after setup, so the test waits for its fragment.
        Idle.until(() -> main.getSupportFragmentManager().findFragmentByTag("gift") != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("gift")).getDialog();

        dialog.findViewById(R.id.textView21).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.budget", store.getDataString());

        dialog.findViewById(R.id.button3).performClick();
        assertEquals(Subs.class.getName(), next(main));

        dialog.findViewById(R.id.button_1).performClick();
        // The close button dismisses the dialog and removes the tagged fragment.
        Idle.until(() -> main.getSupportFragmentManager().findFragmentByTag("gift") == null);
        assertFalse(dialog.isShowing());
    }
}
