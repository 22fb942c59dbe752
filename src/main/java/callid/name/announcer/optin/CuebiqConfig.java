/*
 * Stores two values in the default shared preferences: whether ThirdPartyManager allows the
 * provider, and the conditions string read from Firebase Remote Config.
 */
package callid.name.announcer.optin;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Keeps the Cuebiq configuration that the last third-party run decided.
 */
public class CuebiqConfig {

    /**
     * Overwrites both keys on every call; apply() saves in the background, but reads of these
     * preferences see the new values at once.
     */
    public static void update(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("cuebiq_allowed", ThirdPartyManager.isProviderAllowed(context, ThirdPartyConstants.Providers.CUEBIQ))
                .putString("cuebiq_conditions", FirebaseRemoteConfig.getInstance().getString("cu_conditions"))
                .apply();
    }
}
