// Stand-in for firebase-auth (not served by Maven Central): turns a Google ID token into a
// credential; the access token is not used here.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
