/*
 * Reads per-provider enable flags and the places API mode from Firebase Remote Config, taking
 * whatever values the shared instance holds at call time.
 */
package callid.name.announcer.optin;

import android.util.Log;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProviderConfig {

    private boolean enabled;

    private ProviderConfig(boolean enabled, String conditions) {
        this.enabled = enabled;
    }

    /**
     * OPEN_SIGNAL maps to os_enable and CUEBIQ to cu_enabled. Any other provider falls through the
     * switch and gets the OPEN_SIGNAL keys.
     */
    public static ProviderConfig forProvider(ThirdPartyConstants.Providers provider) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        switch (provider) {
            case OPEN_SIGNAL:
                return new ProviderConfig(remoteConfig.getBoolean("os_enable"), remoteConfig.getString("os_conditions"));
            case CUEBIQ:
                return new ProviderConfig(remoteConfig.getBoolean("cu_enabled"), remoteConfig.getString("cu_conditions"));
        }

        return new ProviderConfig(remoteConfig.getBoolean("os_enable"), remoteConfig.getString("os_conditions"));
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static String fetchPlacesApiMode() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String placesApiMode = remoteConfig.getString("places_api_mode");
        Log.i("PLACES_API_MODE", placesApiMode);
        return placesApiMode;
    }

    public static boolean isPlacesApiModeTwo() {
        // Only "2" gives true here, and isPlacesApiEnabled also accepts it, so mode two implies
        // enabled.
        return fetchPlacesApiMode().equals("2");
    }

    public static boolean isPlacesApiEnabled() {
        String mode = fetchPlacesApiMode();
        // Any value other than "1" or "2" counts as disabled.
        return mode.equals("1") || mode.equals("2");
    }

}
