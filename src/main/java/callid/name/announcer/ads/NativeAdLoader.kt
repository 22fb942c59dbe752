/*
 * Requests one MoPub native ad for the container, turns it into a view through the registered
 * renderers, and reports that view or the failure to the given listener. loadAd first builds the
 * MoPubNative with its network listener, sets local extras and registers both renderers. Only then
 * does it post makeRequest, so everything is configured before the request starts. Each call
 * builds a fresh MoPubNative, and nothing is kept between calls.
 */
package callid.name.announcer.ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import callid.name.announcer.R
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder

class NativeAdLoader(val container: ViewGroup) : AdLoader() {

    override fun loadAd(listener: AdListener?) {
        val config = RemoteAdsConfig.fetchConfig()
        val adUnitId = config.MopubNativeAdUintID ?: "YOUR_MOPUB_NATIVE_AD_UNIT_ID"
        // A missing ID is logged as the text null, while the request itself uses the fallback
        // string.
        Log.d("MobUp ad key", "${config.MopubNativeAdUintID}")

        val moPubNative = MoPubNative(
            container.context, adUnitId,
            object : MoPubNative.MoPubNativeNetworkListener {
                override fun onNativeLoad(mopubNativeAd: NativeAd) {
                    // Impression and click events are received but not acted on.
                    mopubNativeAd.setMoPubNativeEventListener(object :
                        NativeAd.MoPubNativeEventListener {
                        override fun onImpression(view: View?) {}
                        override fun onClick(view: View?) {}
                    })

                    val adapterHelper = AdapterHelper(container.context, 0, 3)
                    // No existing view is passed in for reuse, so each loaded ad gets a view of
                    // its own.
                    val convertView: View = adapterHelper.getAdView(
                        null, container, mopubNativeAd, ViewBinder.Builder(0).build()
                    )

                    listener?.onAdLoaded(convertView)
                }

                override fun onNativeFail(nativeErrorCode: NativeErrorCode) {
                    listener?.onAdFailed()
                }
            }
        )

        val localExtras = mapOf("native_banner" to true)
        // The native_banner extra is handed to the mediated adapters along with this request.
        moPubNative.setLocalExtras(localExtras)

        val moPubAdRenderer = MoPubStaticNativeAdRenderer(
            ViewBinder.Builder(R.layout.layout_native_mopub_ad)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .sponsoredTextId(R.id.mediationAds_tv_sponsored)
                .callToActionId(R.id.mediationAds_tv_callToAction)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build()
        )

        val facebookAdRenderer = FacebookAdRenderer(
            FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.layout_mopub_facebook_ad)
                .advertiserNameId(R.id.mopubFacebookAd_tv_title)
                .textId(R.id.mopubFacebookAd_tv_body)
                .sponsoredNameId(R.id.mopubFacebookAd_sponsored)
                .adIconViewId(R.id.mopubFacebookAd_img_nativeIcon)
                .adChoicesRelativeLayoutId(R.id.mopubFacebookAd_ad_choices)
                .callToActionId(R.id.mopubFacebookAd_tv_callToAction)
                .build()
        )

        // Both renderers are registered before the request, so a loaded ad from either the
        // mediated network or MoPub's static format has a layout to bind to.
        moPubNative.registerAdRenderer(facebookAdRenderer)
        moPubNative.registerAdRenderer(moPubAdRenderer)

        val requestParameters = RequestParameters.Builder().build()

        val handler = Handler(Looper.getMainLooper())

        // Posting to the main looper runs makeRequest on the main thread after loadAd returns,
        // even when loadAd was already called on the main thread.
        handler.post(object : Runnable {
            override fun run() {
                moPubNative.makeRequest(requestParameters)
            }
        })
    }
}
