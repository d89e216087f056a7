package com.google.firebase.auth;

/** Stand-in (Firebase Auth is not served here): an ID token issued for a signed-in user. */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
