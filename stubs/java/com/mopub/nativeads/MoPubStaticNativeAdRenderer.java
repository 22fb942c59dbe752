/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.view.View;

/** Renders ads of any network into its ViewBinder's layout. */
public class MoPubStaticNativeAdRenderer extends MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        super(viewBinder.layoutId);
        this.viewBinder = viewBinder;
    }

    /**
     * Takes every ad; in MoPub it takes only static native ads.
     */
    @Override
    boolean supports(String network) {
        return true;
    }

    @Override
    void renderAdView(View view, NativeAd ad) {
        setText(view, viewBinder.titleId, ad.title);
        setText(view, viewBinder.textId, ad.text);
        setText(view, viewBinder.sponsoredTextId, ad.sponsored);
        setText(view, viewBinder.callToActionId, ad.callToAction);
    }
}
