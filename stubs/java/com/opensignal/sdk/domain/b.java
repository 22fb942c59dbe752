/* Stand-in for the OpenSignal SDK's entry point (no registry serves the SDK): keeps its collection state in its own preferences; see README. */
package com.opensignal.sdk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import j.e.xe.c.c.a;

public class b {
    private static final String PREFS = "opensignal_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Initialises the SDK with its instance key; while collection runs, each start collects a sample. */
    public static void c(Context context, String instance) {
        SharedPreferences prefs = prefs(context);
        int collected = prefs.getInt("collected", 0) + (d(context) ? 1 : 0);
        prefs.edit().putString("instance", instance).putInt("collected", collected).apply();
    }

    /** Whether data collection is running. */
    public static boolean d(Context context) {
        return prefs(context).getBoolean("collecting", false);
    }

    /** Clears the collected data and answers whether there was data to clear. */
    public static void e(Context context, a callback) {
        SharedPreferences prefs = prefs(context);
        boolean hadData = prefs.getInt("collected", 0) > 0;
        prefs.edit().putInt("collected", 0).apply();
        callback.onResult(hadData);
    }

    /** Starts data collection. */
    public static void f(Context context) {
        prefs(context).edit().putBoolean("collecting", true).apply();
    }

    /** Stops data collection. */
    public static void g(Context context) {
        prefs(context).edit().putBoolean("collecting", false).apply();
    }
}
