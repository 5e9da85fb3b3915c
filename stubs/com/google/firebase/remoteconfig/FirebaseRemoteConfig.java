/*
 * Stand-in for Firebase Remote Config, which is not served. This build has no Firebase project,
 * so fetch() always fails (its Task ends with an exception) and the app goes on to its other
 * config source. Since nothing is ever fetched, there is nothing to activate and every key reads
 * as the SDK's default "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public synchronized FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }

    /** No Firebase project here: the fetch fails whatever the cache expiration. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new IllegalStateException(
                "Firebase Remote Config is not available in this build"));
    }

    /** Nothing was fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(activateFetched());
    }

    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }
}
