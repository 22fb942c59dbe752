/* Stand-in for the Calldorado SDK (no registry serves it): no server; see README. */
package com.calldorado;

import android.content.Context;
import android.content.Intent;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.settings.SettingsActivity;

public class Calldorado {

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
}
