// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not served here).
// fetchAndActivate reads the classpath resource remote_config.json (a JSON object key -> string) and puts
// the system property stub.server (default http://127.0.0.1:8765/) in place of every ${stub.server}.
// Before that, as with the real one, getString answers "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final String RESOURCE = "remote_config.json";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Ignores the settings and returns a finished task, where the real one applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fetches and activates on the calling thread before returning, and a bad resource throws
     * here, where the real one fails the returned task.
     */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = fetch();
        synchronized (active) {
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (active) {
            String value = active.get(key);
            return value == null ? "" : value;
        }
    }

    private static Map<String, String> fetch() {
        Map<String, String> values = new HashMap<>();
        String server = System.getProperty("stub.server", "http://127.0.0.1:8765/");
        try (InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) return values;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key).replace("${stub.server}", server));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad " + RESOURCE, e);
        }
        return values;
    }
}
