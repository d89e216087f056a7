package com.google.firebase.auth;

/** Stand-in (Firebase Auth is not served here): the outcome of a sign-in. */
public interface AuthResult {
    FirebaseUser getUser();
}
