package com.google.firebase.auth;

import android.app.Activity;
import com.google.android.gms.tasks.TaskExecutors;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** Stand-in (Firebase Auth is not served here): what verifyPhoneNumber is asked to do. */
public class PhoneAuthOptions {
    final FirebaseAuth auth;
    String phoneNumber;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    Executor executor = TaskExecutors.MAIN_THREAD;

    private PhoneAuthOptions(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(new PhoneAuthOptions(auth));
    }

    /** Timeout, activity and resend token are taken and not needed: no SMS goes out. */
    public static class Builder {
        private final PhoneAuthOptions options;

        Builder(PhoneAuthOptions options) {
            this.options = options;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            options.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            options.callbacks = callbacks;
            return this;
        }

        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            return this;
        }

        public Builder setExecutor(Executor executor) {
            options.executor = executor;
            return this;
        }

        /**
         * Unlike the library, build checks nothing and returns the builder's own object, so later
         * setters still change it. A missing number fails only in verifyPhoneNumber, and missing
         * callbacks fail only when the executor runs them.
         */
        public PhoneAuthOptions build() {
            return options;
        }
    }
}
