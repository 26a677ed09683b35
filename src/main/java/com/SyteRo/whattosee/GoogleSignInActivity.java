/*
 * Signs the user in with a Google account and hands the resulting ID token to Firebase
 * Authentication. onCreate builds a Google sign-in client that requests an ID token and email,
 * then launches the sign-in screen at once. onActivityResult takes the chosen account and starts
 * the Firebase credential exchange. It then opens MainActivity and finishes, whether or not Google
 * sign-in succeeded. updateUI switches the status texts and the sign-in and sign-out views between
 * the signed-in and signed-out states.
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
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Locale;

public class GoogleSignInActivity extends BaseProgressActivity implements
                                                     View.OnClickListener {

    private static final String TAG = "GoogleActivity";
    /**
     * Request code sent with the sign-in intent; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int RC_SIGN_IN = 9001;

    private FirebaseAuth auth;

    private GoogleSignInClient googleSignInClient;
    private TextView statusText;
    private TextView detailText;

    /**
     * Exchanges the account's ID token for a Firebase credential, with no access token, and signs
     * in asynchronously. The listener is bound to this activity, so it runs on the main thread and
     * is removed when the activity stops. On success it shows the Firebase user; on failure it
     * shows a Snackbar and the signed-out state.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        showProgress();

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = auth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Snackbar.make(findViewById(R.id.main_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                        hideProgress();
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out of Firebase synchronously, then out of the Google client; the UI switches to
     * signed-out only when the Google sign-out task completes.
     */
    private void signOut() {
        auth.signOut();

        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                updateUI(null);
            }
        });
    }

    private void finishSignIn() {

        finish();
    }

    /**
     * Passing null shows the signed-out state. With a user, the status line is formatted with the
     * email and the detail line with the Firebase UID, and the sign-in button is swapped for the
     * sign-out group.
     */
    private void updateUI(FirebaseUser user) {
        hideProgress();
        if (user != null) {
            statusText.setText(getString(R.string.google_status_fmt, user.getEmail()));
            detailText.setText(getString(R.string.firebase_status_fmt, user.getUid()));

            findViewById(R.id.signInButton).setVisibility(View.GONE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.signed_out);
            detailText.setText(null);

            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // signInButton starts the Google flow again, signOutButton signs out of both services, and
        // disconnectButton only closes the activity without signing out.
        switch (v.getId()) {
            case R.id.signInButton:
                signIn();
                break;
            case R.id.signOutButton:
                signOut();
                break;
            case R.id.disconnectButton:
                finishSignIn();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref= PrefsHelper.getDefaultPrefs(this);
        LanguageHelper.setLanguage(this, pref.getString("language", Locale.getDefault().getLanguage()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_in);

        statusText = findViewById(R.id.status);
        detailText = findViewById(R.id.detail);

        // Button listeners
        bindProgressBar(R.id.progressBar);
        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);
        findViewById(R.id.disconnectButton).setOnClickListener(this);

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);


        auth = FirebaseAuth.getInstance();
        // Sign-in starts automatically on creation, without waiting for a button press.
        signIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, MainActivity.class);
        // Result returned from launching the sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when Google sign-in is cancelled or fails; both paths
            // end by opening MainActivity and finishing.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The Firebase exchange is only started here; MainActivity opens and this activity
                // finishes without waiting for it.
                firebaseAuthWithGoogle(account);
                startActivity(intent);
                finish();
                System.gc();
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                updateUI(null);
                startActivity(intent);
                finish();
                System.gc();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Check auth on Activity start
        FirebaseUser user = auth.getCurrentUser();
        // auth is set in onCreate, which runs before onStart, so it is non-null here.
        updateUI(user);
    }
}
