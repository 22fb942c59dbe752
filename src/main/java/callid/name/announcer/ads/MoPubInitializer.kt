/*
 * Starts the MoPub SDK when it is not yet initialized and runs the caller's callback once it is
 * ready. The callback runs from the initialization listener, or at once when MoPub already reports
 * itself initialized.
 */
package callid.name.announcer.ads

import android.content.Context
import com.calldorado.optin.OptinApi
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.FacebookAdapterConfiguration

object MoPubInitializer {

    fun initSdk(context: Context, callback: (() -> Unit)?) {

        if (!MoPub.isSdkInitialized()) {

            val config = RemoteAdsConfig.fetchConfig()

            // The SDK configuration is keyed by the native ad unit ID, and falls back to a fixed
            // string when the config leaves that ID null.
            val adUnitId = config.MopubNativeAdUintID
                ?: "YOUR_MOPUB_NATIVE_AD_UNIT_ID"
            val networkConfigs = mapOf(
                "native_banner" to "true"
            )

            val sdkConfiguration = SdkConfiguration.Builder(adUnitId).apply {
                withLogLevel(MoPubLog.LogLevel.INFO)
                val className = FacebookAdapterConfiguration::class.java.name
                // The Facebook adapter gets native_banner set to "true" here, which matches the
                // local extra that NativeAdLoader sets on each request.
                withMediatedNetworkConfiguration(className, networkConfigs)
                withLegitimateInterestAllowed(true)
            }.build()

            MoPub.initializeSdk(context, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    // Consent is granted after initialization finishes and before the callback
                    // runs, only when the user has accepted the opt-in and not withdrawn it.
                    if (OptinApi.Legality.c(context) && !OptinApi.Legality.b(context)) {
                        MoPub.getPersonalInformationManager()?.grantConsent()
                    }
                    callback?.invoke()
                }
            })
        } else {
            // A null callback is skipped on both paths.
            callback?.invoke()
        }
    }
}
