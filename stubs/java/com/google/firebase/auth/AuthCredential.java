// Stand-in for firebase-auth (not served by Maven Central): a credential that carries the Google
// ID token FirebaseAuth signs in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
