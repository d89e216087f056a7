package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Auth, which is not served here. Phone sign-in runs in this process: the
 * code that PhoneAuthProvider "sends" is kept here (getSentCode reads it, as the SMS would be
 * read), sign-in succeeds only with the code sent for that verification id, and each ID token is
 * remembered with its phone number, so that a backend in this process can check it
 * (getPhoneNumberForIdToken). No user is kept signed in between calls.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final SecureRandom random = new SecureRandom();
    // verification id -> {phone number, code}
    private final Map<String, String[]> verifications = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, String> idTokens = new ConcurrentHashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = verifications.get(credential.verificationId);
        if (sent == null || !sent[1].equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid."));
        }
        FirebaseUser user = new FirebaseUser(this, sent[0]);
        return Tasks.<AuthResult>forResult(() -> user);
    }

    public void signOut() {
    }

    /** The last code sent to this phone number, or null. */
    public String getSentCode(String phoneNumber) {
        return sentCodes.get(phoneNumber);
    }

    /** The phone number an ID token was issued for, or null for a token never issued here. */
    public String getPhoneNumberForIdToken(String idToken) {
        return idTokens.get(idToken);
    }

    String startVerification(String phoneNumber) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        verifications.put(verificationId, new String[] {phoneNumber, code});
        sentCodes.put(phoneNumber, code);
        return verificationId;
    }

    String issueIdToken(String phoneNumber) {
        String token = UUID.randomUUID().toString();
        idTokens.put(token, phoneNumber);
        return token;
    }
}
