// Stand-in for Remote Config's settings (Firebase is not served here): only what the app sets.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(long fetchTimeoutInSeconds) {
        this.fetchTimeoutInSeconds = fetchTimeoutInSeconds;
    }

    public static class Builder {
        private long fetchTimeoutInSeconds = 60;

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(fetchTimeoutInSeconds);
        }
    }
}
