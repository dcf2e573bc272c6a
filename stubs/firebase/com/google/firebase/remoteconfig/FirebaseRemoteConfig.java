// Stand-in for Firebase Remote Config (Firebase is not served here). fetch() reads key=value
// lines from the file that the system property firebase.remoteconfig.file, or else the
// environment variable FIREBASE_REMOTE_CONFIG_FILE, names; activate() makes them the values that
// getString returns, which otherwise falls back to the defaults, then to "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** A fetch here reads a local file, so the fetch timeout has nothing to bound. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        String file = System.getProperty("firebase.remoteconfig.file", System.getenv("FIREBASE_REMOTE_CONFIG_FILE"));
        if (file == null) {
            return Tasks.forException(new FirebaseException("No Remote Config source is set"));
        }
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException("Remote Config fetch failed: " + e.getMessage()));
        }
        fetched = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            fetched.put(key, values.getProperty(key));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
