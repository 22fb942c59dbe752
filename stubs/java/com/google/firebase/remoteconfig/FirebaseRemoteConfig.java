/* Stand-in for Firebase Remote Config (its AAR needs Google services that cannot run here); see README. */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/** Defaults from an XML resource; a fetch activates RemoteConfigTemplate's values; getters fall back to defaults. */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Sets the config settings. */
    public void q(FirebaseRemoteConfigSettings settings) {
        // The settings are only stored and d() never reads the minimum fetch interval, so each
        // call activates the template again; Firebase instead keeps serving its cached values
        // until that interval has passed.
        this.settings = settings;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            Map<String, String> parsed = parseDefaults(applicationContext(), resourceId);
            synchronized (this) {
                defaults.clear();
                defaults.putAll(parsed);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Fetches the template and activates it; the result says whether activated values changed. */
    public Task<Boolean> d() {
        // The task returned here is already complete, unlike Firebase's fetch-and-activate, which
        // finishes only after a network fetch.
        Map<String, String> fetched = RemoteConfigTemplate.snapshot();
        synchronized (this) {
            boolean changed = !fetched.equals(activated);
            activated.clear();
            activated.putAll(fetched);
            return Tasks.forResult(changed);
        }
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (activated.containsKey(key)) return new FirebaseRemoteConfigValue(activated.get(key));
        String fallback = defaults.get(key);
        return new FirebaseRemoteConfigValue(fallback == null ? "" : fallback);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    private static Map<String, String> parseDefaults(Context context, int resourceId) throws Exception {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        String tag = null;
        String key = null;
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if (tag.equals("entry")) {
                    key = null;
                    value = null;
                }
            } else if (event == XmlPullParser.TEXT && tag != null) {
                if (tag.equals("key")) key = parser.getText().trim();
                if (tag.equals("value")) value = parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                // An entry with a key but no value is kept as an empty string, while Firebase's
                // parser skips it.
                if (parser.getName().equals("entry") && key != null) result.put(key, value == null ? "" : value);
                tag = null;
            }
        }
        parser.close();
        return result;
    }

    /** The real SDK gets the app's context at start-up; this stand-in asks the running process for it. */
    private static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
