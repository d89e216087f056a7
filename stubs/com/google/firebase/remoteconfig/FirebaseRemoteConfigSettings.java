package com.google.firebase.remoteconfig;

/** Stand-in (Firebase Remote Config is not served here): fetch settings, not needed as nothing is fetched. */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
