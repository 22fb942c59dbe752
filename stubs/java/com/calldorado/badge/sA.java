/* Stand-in for the Calldorado SDK's app-icon badge (no registry serves the SDK): the count in preferences; see README. */
package com.calldorado.badge;

import android.app.Activity;
import android.content.Context;

public class sA {
    /** Clears the badge once the user has acted on the after-call screen. */
    public static void c(Activity activity) {
        activity.getSharedPreferences("calldorado_badge", Context.MODE_PRIVATE).edit().putInt("count", 0).apply();
    }
}
