/* Stand-in for the Calldorado SDK's statistics (no registry serves the SDK): counts events locally; see README. */
package com.calldorado.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsReceiver {
    /** Counts one occurrence of the event in the "calldorado_stats" preferences. */
    public static void g(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("calldorado_stats", Context.MODE_PRIVATE);
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
    }

    /** Counts one occurrence of an in-call screen event, with the other events. */
    public static void s(Context context, String event) {
        g(context, event);
    }
}
