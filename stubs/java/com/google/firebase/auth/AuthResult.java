// Stand-in for firebase-auth (not served by Maven Central): the result of a successful sign-in;
// the app reads the user from FirebaseAuth.getCurrentUser() instead.
package com.google.firebase.auth;

public final class AuthResult {
    AuthResult() {
    }
}
