// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served): one process-wide
// instance that serves the in-app defaults; nothing is ever fetched from a server.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /**
     * No fetched values exist, so there is nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * Returns only the defaults given to setDefaults, unlike the real service, which prefers
     * activated fetched values.
     */
    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
