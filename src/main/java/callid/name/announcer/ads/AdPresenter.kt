/*
 * Picks which ad source to try first from the remote ads config, falls back to the other source
 * once, and passes the resulting view or failure to the caller's listener. load reads the config
 * and waits on MoPubInitializer before requestAd starts; the presenter leaves adding the view to
 * the container to the listener.
 */
package callid.name.announcer.ads

import android.view.View
import android.view.ViewGroup

class AdPresenter(private val container: ViewGroup, private val listener: AdLoader.AdListener?) {

    private fun requestAd(primary: AdLoader, secondary: AdLoader?) {
        primary.loadAd(object : AdLoader.AdListener {
            override fun onAdLoaded(adView: View) {
                listener?.onAdLoaded(adView)
            }

            override fun onAdFailed() {
                if (secondary != null) {
                    // Null as the new fallback ends the chain, so at most two loads run per call
                    // to load.
                    requestAd(secondary, null)
                } else {
                    listener?.onAdFailed()
                }
            }
        })
    }

    fun load() {
        val config = RemoteAdsConfig.fetchConfig()
        val nativeAdLoader = NativeAdLoader(container)
        val bannerAdLoader = BannerAdLoader(container)

        if (config.Type == "0") {
            container.removeAllViews()
            container.layoutParams = container.layoutParams.apply { height = 0 }
            return
        }

        var isBannerPrimary = false
        // Type "1" with AdTypePrio "1" puts the banner first; any other Type, or any other
        // priority, keeps the native ad first.
        if (config.Type == "1") {
            isBannerPrimary = config.AdTypePrio == "1"
        }

        val context = container.context
        // Loading waits for SDK initialization, and runs at once if the SDK is already
        // initialized. With banner priority the banner is tried first and the native ad second.
        MoPubInitializer.initSdk(context) {
            if (isBannerPrimary) requestAd(bannerAdLoader, nativeAdLoader) else requestAd(nativeAdLoader, bannerAdLoader)
        }
    }
}
