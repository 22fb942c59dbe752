/*
 * Loads one MoPub banner for the container and reports it through the listener from the most
 * recent loadAd call.
 */
package callid.name.announcer.ads

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class BannerAdLoader(private val container: ViewGroup) : AdLoader(), MoPubView.BannerAdListener {

    /**
     * Each loadAd overwrites this, so a late banner result goes to whichever listener was passed
     * most recently.
     */
    private var callback: AdListener? = null

    override fun loadAd(listener: AdListener?) {
        val config = RemoteAdsConfig.fetchConfig()
        val adUnitId = config.MopubBannerAdUintID ?: "YOUR_MOPUB_BANNER_AD_UNIT_ID"

        callback = listener

        MoPubView(container.context).apply {
            setAdSize(MoPubView.MoPubAdSize.HEIGHT_90)
            setAdUnitId(adUnitId)
            setBannerAdListener(this@BannerAdLoader)
            // With autorefresh off, the view loads only once per loadAd call.
            setAutorefreshEnabled(false)
            loadAd()
        }
    }

    override fun onBannerLoaded(banner: MoPubView) {
        // A copy of the container's layout params is resized and handed to the banner
        val layoutParams = ViewGroup.LayoutParams(container.layoutParams)
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT

        // The banner is sized but not attached here; the listener decides where it goes.
        banner.layoutParams = layoutParams

        callback?.onAdLoaded(banner)
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        callback?.onAdFailed()
    }

    /**
     * Click, collapse and expand events are ignored, but the interface requires these overrides.
     */
    override fun onBannerClicked(banner: MoPubView?) {
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
    }

    override fun onBannerExpanded(banner: MoPubView?) {
    }
}
