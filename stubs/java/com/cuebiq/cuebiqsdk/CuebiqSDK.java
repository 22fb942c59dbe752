/* Stand-in for the Cuebiq SDK (no registry serves it): keeps its collection state in its own preferences; see README. */
package com.cuebiq.cuebiqsdk;

import android.content.Context;

public class CuebiqSDK {
    private static final String PREFS = "cuebiq_sdk";

    public static void initialize(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("initialized", true).apply();
    }

    public static void setDataCollectionEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("collection_enabled", enabled).apply();
    }
}
