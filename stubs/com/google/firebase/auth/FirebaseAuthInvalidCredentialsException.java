package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in (Firebase Auth is not served here): a malformed phone number or a wrong SMS code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
