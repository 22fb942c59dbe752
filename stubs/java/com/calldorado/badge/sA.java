/* Stand-in for the Calldorado SDK's app-icon badge (no registry serves the SDK): the count in preferences; see README. */
package com.calldorado.badge;

import android.app.Activity;

public class sA {
    /** Clears the badge once the user has acted on the after-call screen. */
    public static void c(Activity activity) {
        activity.getSharedPreferences("calldorado_badge", 0).edit().putInt("count", 0).apply();
    }
}
