/*
 * Signs the user in with Google, exchanges the Google ID token for a Firebase credential, and
 * shows the result as status text and button visibility. onCreate applies the saved language, then
 * builds the Google client and takes the Firebase instance. onStart shows whichever Firebase user
 * is current. The sign-in button starts Google's sign-in screen, and onActivityResult hands the
 * returned account to Firebase before moving on to Splash. Signing out clears both Firebase and
 * Google, while back and the disconnect button lead to MainActivity.
 */
package com.SyteRo.whattosee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.SyteRo.whattosee.utils.language.LanguageHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Locale;

public class Sign extends BaseProgressActivity implements View.OnClickListener {

    private TextView statusView;
    private TextView detailView;

    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient;

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language comes from the default preferences and falls back to the device locale's
        // language code; it is set before super.onCreate and setContentView so it is in place
        // before the layout is inflated.
        SharedPreferences settings = PrefsHelper.getDefaultPrefs(this);
        String language = settings.getString("language", Locale.getDefault().getLanguage());
        LanguageHelper.setLanguage(this, language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_in);

        statusView = findViewById(R.id.status);
        detailView = findViewById(R.id.detail);

        bindProgressBar(R.id.progressBar);

        // Button listeners
        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);
        findViewById(R.id.disconnectButton).setOnClickListener(this);

        // Configure Google Sign In
        GoogleSignInOptions.Builder opcaoAssinatura = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requesting an ID token is what makes acct.getIdToken() non-null later;
        // firebaseAuthWithGoogle builds its Firebase credential from that token.
        opcaoAssinatura.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        opcaoAssinatura.requestEmail();
        GoogleSignInOptions gso = opcaoAssinatura.build();

        // Kept in a field because signIn uses it to build the sign-in intent and signOut uses it
        // to end the Google session.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Runs each time the activity becomes visible, so a session Firebase already holds is
        // shown without a new sign-in.
        updateUI(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent voltarSplash = new Intent(this, Splash.class);
        // Result of the sign-in intent started in signIn()
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
                // Both branches end by opening Splash and finishing this activity.
                finish();
                startActivity(voltarSplash);
                System.gc();
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("GoogleActivity", "Google sign in failed", e);
                updateUI(null);
                startActivity(voltarSplash);
                finish();
                System.gc();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + acct.getId());
        showProgress();

        // The null second argument means no access token; the credential rests on the ID token
        // alone.
        com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("GoogleActivity", "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("GoogleActivity", "signInWithCredential:failure", task.getException());
                            Snackbar.make(findViewById(R.id.main_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                        // Runs after either branch, so the progress indicator is cleared whether
                        // Firebase accepted the credential or not.
                        hideProgress();
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    private void signOut() {
        // Firebase sign out
        firebaseAuth.signOut();

        // Google sign out
        googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUI(null);
                    }
                });

        // The buttons are switched back here, without waiting for Google, because updateUI(null)
        // leaves button visibility unchanged.
        findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
        findViewById(R.id.signOutAndDisconnect).setVisibility(View.GONE);
    }


    /**
     * A null user means signed out; every call hides progress first, and only the signed-in branch
     * swaps which buttons are visible.
     */
    private void updateUI(FirebaseUser user) {
        hideProgress();
        if (user != null) {
            // The two format strings take the account's email and the Firebase UID, respectively.
            statusView.setText(getString(R.string.google_status_fmt, user.getEmail()));
            detailView.setText(getString(R.string.firebase_status_fmt, user.getUid()));

            System.out.println(getString(R.string.google_status_fmt, user.getEmail()));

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

    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity and finishes this activity, so Sign does not stay on
        // the back stack.
        Intent voltarPrincipal = new Intent(this, MainActivity.class);
        startActivity(voltarPrincipal);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the disconnect button leaves for MainActivity through
        // openMainActivity.
        int i = v.getId();
        if (i == R.id.signInButton) {
            signIn();
        } else if (i == R.id.signOutButton) {
            signOut();
        } else if (i == R.id.disconnectButton) {
            openMainActivity ();
        }
    }
}
