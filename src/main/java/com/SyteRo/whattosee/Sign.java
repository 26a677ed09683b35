package com.SyteRo.whattosee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.SyteRo.whattosee.util.language.LanguageHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.r;
import com.google.firebase.auth.w;

import java.util.Locale;

public class Sign extends BaseProgressActivity implements View.OnClickListener {

    private TextView statusView;
    private TextView detailView;

    private com.google.android.gms.auth.api.signin.c_2 googleSignInClient;

    private FirebaseAuth firebaseAuth;

    // [START onCreate]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before super.onCreate and setContentView so the layout
        // inflates with that locale. When no "language" preference is stored, the device's default
        // language is used.
        SharedPreferences settings = PrefsHelper.getDefaultPrefs(this);
        String language = settings.getString("language", Locale.getDefault().getLanguage());
        LanguageHelper.setLocale(this, language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_in);

        statusView = findViewById(R.id.status);
        detailView = findViewById(R.id.detail);

        bindProgressBar(R.id.progressBar);

        // Button listeners
        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);
        findViewById(R.id.disconnectButton).setOnClickListener(this);

        // [START config_signin]
        // Configure Google Sign In
        GoogleSignInOptions.a opcaoAssinatura = new GoogleSignInOptions.a(GoogleSignInOptions.q);
        opcaoAssinatura.a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        opcaoAssinatura.b();
        GoogleSignInOptions gso = opcaoAssinatura.a();
        // [END config_signin]

        googleSignInClient = com.google.android.gms.auth.api.signin.a.a(this, gso);

        // [START initialize_auth]
        firebaseAuth = FirebaseAuth.getInstance();
        // [END initialize_auth]
    }

    // [START on_start_check_user]
    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        r user = firebaseAuth.a();
        updateUI(user);
    }
    // [END on_start_check_user]

    // [START onactivityresult]
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent voltarSplash = new Intent(this, Splash.class);
        // Result of the sign-in intent started in signIn()
        if (requestCode == 9001) {
            e.b.b.a.g.k<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a.a(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.a(com.google.android.gms.common.api.b.class);
                firebaseAuthWithGoogle(account);
                // Splash is started on both outcomes. Here it is started right after the async
                // Firebase sign-in is requested, without waiting for its listener to report the
                // result.
                finish();
                startActivity(voltarSplash);
                System.gc();
            } catch (com.google.android.gms.common.api.b e) {
                // Google Sign In failed, update UI appropriately
                Log.w("GoogleActivity", "Google sign in failed", e);
                updateUI(null);
                startActivity(voltarSplash);
                finish();
                System.gc();
            }
        }
    }
    // [END onactivityresult]

    // [START auth_with_google]
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + acct.s());
        showProgress();

        com.google.firebase.auth.c_2 credential = w.a(acct.x(), null);
        firebaseAuth.a(credential)
                .a(this, new e.b.b.a.g.e_2<com.google.firebase.auth.d_2>() {
                    @Override
                    public void a(e.b.b.a.g.k<com.google.firebase.auth.d_2> task) {
                        // Both branches end in hideProgress, so the bar shown in
                        // firebaseAuthWithGoogle is cleared whether sign-in succeeds or fails.
                        if (task.e()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("GoogleActivity", "signInWithCredential:success");
                            r user = firebaseAuth.a();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("GoogleActivity", "signInWithCredential:failure", task.a());
                            Snackbar.a(findViewById(R.id.main_layout), "Authentication Failed.", -1).j();
                            updateUI(null);
                        }

                        hideProgress();
                    }
                });
    }
    // [END auth_with_google]

    // [START signin]
    private void signIn() {
        Intent signInIntent = googleSignInClient.i();
        startActivityForResult(signInIntent, 9001);
    }
    // [END signin]

    private void signOut() {
        // Firebase sign out
        firebaseAuth.b();

        // Google sign out
        googleSignInClient.j().a(this,
                new e.b.b.a.g.e_2<Void>() {
                    @Override
                    public void a(e.b.b.a.g.k<Void> task) {
                        updateUI(null);
                    }
                });

        // The buttons are switched back straight away, not inside the Google sign-out listener.
        // updateUI(null) only resets the texts and never restores these views.
        findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
        findViewById(R.id.signOutAndDisconnect).setVisibility(View.GONE);
    }


    /**
     * Hides progress on every call, so any path that ends here clears the bar. The button
     * visibility changes only for a non-null user; the reverse switch happens only in signOut().
     */
    private void updateUI(r user) {
        hideProgress();
        TextView text = findViewById(R.id.textView);
        if (user != null) {
            statusView.setText(getString(R.string.google_status_fmt, user.k()));
            detailView.setText(getString(R.string.firebase_status_fmt, user.x()));

            System.out.println(getString(R.string.google_status_fmt, user.k()));

            findViewById(R.id.signInButton).setVisibility(View.GONE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.VISIBLE);
        } else {
            statusView.setText(R.string.signed_out);
            detailView.setText(null);
        }
    }

    private void openMainActivity() {
        Intent voltarPrincipal = new Intent(this, MainActivity.class);
        startActivity(voltarPrincipal);
        finish();
        System.gc();
    }

    /**
     * Back always goes to MainActivity instead of the previous screen, and finish() keeps this
     * screen off the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent voltarPrincipal = new Intent(this, MainActivity.class);
        startActivity(voltarPrincipal);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids are matched one by one, and a click from any other view is ignored.
        int i = v.getId();
        if (i == R.id.signInButton) {
            signIn();
        } else if (i == R.id.signOutButton) {
            signOut();
        } else if (i == R.id.disconnectButton) {
            // The disconnect button only navigates to MainActivity and does not touch either
            // sign-in state.
            openMainActivity ();
        }
    }
}
