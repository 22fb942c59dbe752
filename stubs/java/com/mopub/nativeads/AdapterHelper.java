/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Builds an ad's view through the renderer its request chose. */
public class AdapterHelper {
    private final Context context;

    /**
     * Ignores start and interval, which MoPub uses to space ads in lists.
     */
    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView : nativeAd.renderer.createAdView(context, parent);
        nativeAd.renderer.renderAdView(view, nativeAd);
        nativeAd.onShown(view);
        return view;
    }
}
