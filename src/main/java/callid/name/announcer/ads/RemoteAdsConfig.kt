package callid.name.announcer.ads

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Parses the in_app_ads_config Remote Config string into AdsConfig on every call, with nothing
 * cached between calls.
 */
object RemoteAdsConfig {
    fun fetchConfig(): AdsConfig {
        return Gson().fromJson(
            FirebaseRemoteConfig.getInstance().getValue("in_app_ads_config").asString(),
            AdsConfig::class.java
        )
    }
}
