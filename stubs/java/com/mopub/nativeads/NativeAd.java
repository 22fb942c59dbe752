/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.view.View;

/** One loaded native ad, with the renderer that MoPubNative chose for it. */
public class NativeAd {
    static final String NETWORK_MOPUB = "mopub";
    static final String NETWORK_FACEBOOK = "facebook";

    public interface MoPubNativeEventListener {
        void onImpression(View view);
        void onClick(View view);
    }

    final String title;
    final String text;
    final String sponsored = "Sponsored";
    final String callToAction = "Learn more";
    final MoPubAdRenderer renderer;
    private MoPubNativeEventListener eventListener;

    NativeAd(String title, String text, MoPubAdRenderer renderer) {
        this.title = title;
        this.text = text;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    /**
     * Reports an impression on every render at once; MoPub waits until the ad is visibly on
     * screen.
     */
    void onShown(View view) {
        if (eventListener != null) eventListener.onImpression(view);
        view.setOnClickListener(v -> {
            if (eventListener != null) eventListener.onClick(v);
        });
    }
}
