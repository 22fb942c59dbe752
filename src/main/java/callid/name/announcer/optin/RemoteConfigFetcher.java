/*
 * Sets up Firebase Remote Config for MainActivity, fetches values, copies the reoptin settings
 * into default shared preferences and may then start the third parties. initRemoteConfig is the
 * entry point. It stores the shared instance and applies settings and defaults, and only when
 * setting defaults completes does it call fetchRemoteConfig. fetchRemoteConfig calls back into
 * initRemoteConfig if no instance is stored yet.
 */
package callid.name.announcer.optin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import callid.name.announcer.MainActivity;
import callid.name.announcer.R;

import com.calldorado.optin.OptinApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigFetcher {

    private static final String LOG_TAG = "RemoteConfigFetcher";

    /**
     * Null until initRemoteConfig runs; fetchRemoteConfig treats null as a cue to initialize
     * first.
     */
    private FirebaseRemoteConfig remoteConfig;

    private void fetchRemoteConfig(final MainActivity activity) {
        if (remoteConfig != null) {
            // The listener is tied to the activity, so it is removed if the activity stops before
            // the task completes.
            remoteConfig.d().addOnCompleteListener(activity, task -> {
                if (task.isSuccessful()) {
                    Log.d(LOG_TAG, "fetchRemoteConfigData: OS_ENABLE = " +
                            remoteConfig.getBoolean("os_enable"));
                    Log.d(LOG_TAG, "fetchRemoteConfigData: OS_CONDITIONS = " +
                            remoteConfig.getString("os_conditions"));
                    Log.d(LOG_TAG, "fetchRemoteConfigData: CU_CONDITIONS = " +
                            remoteConfig.getString("cu_conditions"));
                    Log.d(LOG_TAG, "fetchRemoteConfigData: CU_ENABLE = " +
                            remoteConfig.getString("cu_enabled"));
                    Log.d(LOG_TAG, "fetchRemoteConfigData: REOPTIN_DAYS = " +
                            remoteConfig.getString("reoptin_days"));
                    Log.d(LOG_TAG, "fetchRemoteConfigData: REOPTIN_HOURS_INTERVAL = " +
                            remoteConfig.getString("reoptin_hours_interval"));

                    // save firebase reoptin days and hours

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // Stored as strings exactly as remote config returns them, under the same key
                    // names.
                    sharedPreferences.edit().putString("reoptin_days", remoteConfig.getString("reoptin_days")).apply();
                    sharedPreferences.edit().putString("reoptin_hours_interval", remoteConfig.getString("reoptin_hours_interval")).apply();

                    // Third parties start only after a successful task and only when OptinApi.c()
                    // returns false. "Firebase" is the source label that runThirdParties logs.
                    if (activity != null && !OptinApi.c()) {
                        ThirdPartyManager.runThirdParties(activity, "Firebase");
                    }
                } else {
                    // On failure nothing is saved and no third party is started.
                    Log.d(LOG_TAG, "Firebase fetch failed");
                }
            });
        } else {
            initRemoteConfig(activity);
        }
    }

    public void initRemoteConfig(final MainActivity activity) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .d(0)
                        .build();

        remoteConfig.q(remoteConfigSettings);
        // The fetch is chained onto the defaults task whether it succeeded or not. remoteConfig
        // was already set above, so fetchRemoteConfig takes its fetch branch.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task -> fetchRemoteConfig(activity));
    }
}
