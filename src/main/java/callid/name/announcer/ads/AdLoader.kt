/*
 * Ad sources implement loadAd and report either a loaded view or a failure through AdListener.
 */
package callid.name.announcer.ads

import android.view.View

abstract class AdLoader {

    interface AdListener {
        fun onAdLoaded(adView: View)
        fun onAdFailed()
    }

    abstract fun loadAd(listener: AdListener?)
}
