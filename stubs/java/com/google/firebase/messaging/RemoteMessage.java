// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (not served here).
// Built from a Bundle of string extras (as a push intent carries them); data-only: getNotification is null.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }
    }
}
