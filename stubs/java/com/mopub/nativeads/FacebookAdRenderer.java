/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.view.View;

/** Renders only ads served through the Facebook network. */
public class FacebookAdRenderer extends MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        super(viewBinder.layoutId);
        this.viewBinder = viewBinder;
    }

    @Override
    boolean supports(String network) {
        return NativeAd.NETWORK_FACEBOOK.equals(network);
    }

    /**
     * Fills only the text views and leaves the ad icon and AdChoices views empty, while the MoPub
     * Facebook adapter also shows them.
     */
    @Override
    void renderAdView(View view, NativeAd ad) {
        setText(view, viewBinder.advertiserNameId, ad.title);
        setText(view, viewBinder.textId, ad.text);
        setText(view, viewBinder.sponsoredNameId, ad.sponsored);
        setText(view, viewBinder.callToActionId, ad.callToAction);
    }

    public static class FacebookViewBinder {
        final int layoutId;
        final int advertiserNameId;
        final int textId;
        final int sponsoredNameId;
        final int adIconViewId;
        final int adChoicesRelativeLayoutId;
        final int callToActionId;

        private FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
            advertiserNameId = builder.advertiserNameId;
            textId = builder.textId;
            sponsoredNameId = builder.sponsoredNameId;
            adIconViewId = builder.adIconViewId;
            adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
            callToActionId = builder.callToActionId;
        }

        public static class Builder {
            private final int layoutId;
            private int advertiserNameId;
            private int textId;
            private int sponsoredNameId;
            private int adIconViewId;
            private int adChoicesRelativeLayoutId;
            private int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder advertiserNameId(int id) { advertiserNameId = id; return this; }
            public Builder textId(int id) { textId = id; return this; }
            public Builder sponsoredNameId(int id) { sponsoredNameId = id; return this; }
            public Builder adIconViewId(int id) { adIconViewId = id; return this; }
            public Builder adChoicesRelativeLayoutId(int id) { adChoicesRelativeLayoutId = id; return this; }
            public Builder callToActionId(int id) { callToActionId = id; return this; }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
