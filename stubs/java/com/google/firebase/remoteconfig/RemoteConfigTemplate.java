/* Stand-in for Firebase Remote Config (its AAR needs Google services that cannot run here); see README. */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The server-side template: the values a fetch brings. Only callers of the stand-in (tests, a run)
 * publish to it; the app never writes it.
 */
public final class RemoteConfigTemplate {
    private static final Map<String, String> values = new HashMap<>();

    private RemoteConfigTemplate() {
    }

    public static synchronized void publish(String key, String value) {
        values.put(key, value);
    }

    public static synchronized void clear() {
        values.clear();
    }

    static synchronized Map<String, String> snapshot() {
        return new HashMap<>(values);
    }
}
