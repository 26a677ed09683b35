// Stand-in for firebase-auth (not served by Maven Central): signs in with the Google ID token of
// the credential, a JWT whose payload claims give the user (sub, email, name, picture), and keeps
// that user until signOut. A token it cannot read fails the task.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            currentUser = readUser(credential.idToken);
            source.setResult(new AuthResult());
        } catch (IllegalArgumentException | JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    private static FirebaseUser readUser(String idToken) throws JSONException {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("The ID token is not a JWT");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        String uid = claim(claims, "sub");
        if (uid == null || uid.isEmpty()) {
            throw new IllegalArgumentException("The ID token has no sub claim");
        }
        String picture = claim(claims, "picture");
        return new FirebaseUser(uid, claim(claims, "email"), claim(claims, "name"),
                picture == null ? null : Uri.parse(picture));
    }

    private static String claim(JSONObject claims, String name) throws JSONException {
        return claims.isNull(name) ? null : claims.getString(name);
    }
}
