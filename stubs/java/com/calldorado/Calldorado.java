/* Stand-in for the Calldorado SDK (no registry serves it): no server; see README. */
package com.calldorado;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.settings.SettingsActivity;

import java.util.Map;

public class Calldorado {

    /** The conditions a user accepts for the SDK. */
    public enum Condition { EULA, PRIVACY_POLICY }

    /** Opens the SDK's settings screen. */
    public static void d(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Records a custom event of the app. */
    public static void k(Context context, String event) {
        StatsReceiver.g(context, event);
    }

    /** Records the user's answers to the conditions in the SDK's "calldorado_config" preferences. */
    public static void a(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences("calldorado_config", Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> condition : conditions.entrySet()) {
            editor.putBoolean("condition_" + condition.getKey().name(), condition.getValue());
        }
        editor.apply();
    }
}
