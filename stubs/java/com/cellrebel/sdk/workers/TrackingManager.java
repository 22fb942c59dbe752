/* Stand-in for the CellRebel SDK (no registry serves it): keeps its tracking state in its own preferences; see README. */
package com.cellrebel.sdk.workers;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackingManager {
    private static final String PREFS = "cellrebel_sdk";

    public interface OnClearedListener {
        void onCleared(boolean success);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void startTracking(Context context) {
        prefs(context).edit().putBoolean("tracking", true).apply();
    }

    public static void stopTracking(Context context) {
        prefs(context).edit().putBoolean("tracking", false).apply();
    }

    /** Deletes what tracking kept and answers whether the deletion was written. */
    public static void clearUserData(Context context, OnClearedListener listener) {
        boolean tracking = prefs(context).getBoolean("tracking", false);
        listener.onCleared(prefs(context).edit().clear().putBoolean("tracking", tracking).commit());
    }
}
