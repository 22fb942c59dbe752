/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private static SdkConfiguration configuration;
    private static PersonalInformationManager personalInformationManager;

    public static boolean isSdkInitialized() {
        return configuration != null;
    }

    /** Keeps the configuration and calls the listener back on the main thread. */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration = sdkConfiguration;
            personalInformationManager = new PersonalInformationManager();
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static PersonalInformationManager getPersonalInformationManager() {
        return personalInformationManager;
    }
}
