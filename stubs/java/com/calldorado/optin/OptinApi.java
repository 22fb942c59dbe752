/* Stand-in for the Calldorado SDK (no registry serves it): the opt-in answers come from "optin_prefs"; see README. */
package com.calldorado.optin;

import android.content.Context;

public class OptinApi {
    private static boolean optinScreenShowing;

    /** Whether the SDK's opt-in screen is showing; this stand-in has no such screen. */
    public static boolean c() {
        return optinScreenShowing;
    }

    public static class Legality {
        /** Whether the user has withdrawn consent to data collection. */
        public static boolean b(Context context) {
            return context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).getBoolean("optin_consent_withdrawn", false);
        }

        /** Whether the user has accepted the EULA. */
        public static boolean c(Context context) {
            return context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).getBoolean("optin_eula_accepted", false);
        }
    }
}
