/*
 * Checks the Sign screen and GoogleSignInActivity, which ask Google sign-in for an account and
 * sign it into Firebase. No real account picker runs. Instead, signIn takes the intent the screen
 * started for a result, checks its request code, and sends back the result built by answer, whose
 * account carries a token made from the given claims. The Firebase user then takes its uid from
 * the "sub" claim. FirebaseAuth is one shared instance, so each test signs out afterwards.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @After
    public void signOut() {
        // Without this, a user signed in by one test would still be current in the next.
        FirebaseAuth.getInstance().signOut();
    }

    /** The account picker's answer: an account whose ID token is a JWT with these claims, or none. */
    private static Intent answer(String claims) throws Exception {
        Intent data = new Intent();
        // With null claims the intent carries no account, which matches the cancelled result that
        // signIn sends in that case.
        if (claims != null) {
            // The claims are Base64url-encoded without padding into the middle of three
            // dot-separated parts, the JWT layout; the outer parts are fixed text.
            String token = "h." + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".s";
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"g1\",\"tokenId\":\"" + token
                    + "\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}"));
        }
        return data;
    }

    /** Answers the sign-in intent that the screen started for a result. */
    private static void signIn(Activity screen, String claims) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must start its sign-in request with request code 9001.
        assertEquals(9001, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, claims == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                answer(claims));
        // Idling runs whatever the result handling posted to the main looper before the test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static Sign sign() {
        Sign sign = Robolectric.buildActivity(Sign.class).setup().get();
        assertEquals(sign.getString(R.string.signed_out), text(sign, R.id.status));
        ((ViewGroup) sign.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        return sign;
    }

    @Test
    public void drawerOpensSignWhereAGoogleAccountSignsInThroughFirebase() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Sign.class.getName(), next(main));

        Sign sign = sign();
        // No name claim is needed: the status line shows the email and the detail line shows the
        // uid.
        signIn(sign, "{\"sub\":\"uid-7\",\"email\":\"ann@example.com\",\"name\":\"Ann\"}");
        assertEquals("uid-7", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(sign.getString(R.string.google_status_fmt, "ann@example.com"), text(sign, R.id.status));
        assertEquals(sign.getString(R.string.firebase_status_fmt, "uid-7"), text(sign, R.id.detail));
        assertEquals(View.GONE, sign.findViewById(R.id.signInButton).getVisibility());
        // Once signed in, the screen moves on to Splash and finishes.
        assertEquals(Splash.class.getName(), next(sign));
        assertTrue(sign.isFinishing());

        sign = Robolectric.buildActivity(Sign.class).setup().get();
        // A fresh Sign screen shows the user that Firebase still holds.
        assertEquals(sign.getString(R.string.firebase_status_fmt, "uid-7"), text(sign, R.id.detail));
        sign.findViewById(R.id.signOutButton).performClick();
        // The status text waits for Google's sign-out, which needs Play services (none here).
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.signOutAndDisconnect).getVisibility());
        sign.findViewById(R.id.disconnectButton).performClick();
        // Both disconnect and back lead to MainActivity.
        assertEquals(MainActivity.class.getName(), next(sign));
        sign.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(sign));
    }

    @Test
    public void aCancelledAnswerOrAnUnreadableTokenLeavesNoOneSignedIn() throws Exception {
        Sign sign = sign();
        signIn(sign, null);
        assertEquals(sign.getString(R.string.signed_out), text(sign, R.id.status));
        assertEquals(Splash.class.getName(), next(sign));

        sign = sign();
        // The middle part decodes but is not JSON, so no uid can be read and nobody is signed in,
        // yet the screen still moves on to Splash.
        signIn(sign, "not json");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(sign.getString(R.string.signed_out), text(sign, R.id.status));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.signInButton).getVisibility());
        assertEquals(Splash.class.getName(), next(sign));
    }

    @Test
    public void googleSignInActivityAsksAtOnceAndThenOpensMainActivity() throws Exception {
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        // The request is already pending right after setup, so this screen starts sign-in without
        // any button tap.
        signIn(screen, "{\"sub\":\"uid-8\",\"email\":\"bob@example.com\"}");
        assertEquals("uid-8", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(screen.getString(R.string.google_status_fmt, "bob@example.com"), text(screen, R.id.status));
        assertEquals(MainActivity.class.getName(), next(screen));
    }
}
