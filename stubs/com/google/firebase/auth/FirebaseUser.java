package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in (Firebase Auth is not served here): a user signed in with a phone number. */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String phoneNumber;

    FirebaseUser(FirebaseAuth auth, String phoneNumber) {
        this.auth = auth;
        this.phoneNumber = phoneNumber;
    }

    /** Issues a new ID token; FirebaseAuth.getPhoneNumberForIdToken tells whose it is. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(auth.issueIdToken(phoneNumber)));
    }
}
