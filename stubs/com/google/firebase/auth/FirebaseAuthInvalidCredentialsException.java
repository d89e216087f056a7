package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in (Firebase Auth is not served here): a malformed phone number or a wrong SMS code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
