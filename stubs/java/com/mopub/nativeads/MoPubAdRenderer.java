/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Turns a native ad into a view from a layout. */
public abstract class MoPubAdRenderer {
    private final int layoutId;

    MoPubAdRenderer(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Whether it renders ads served through this network. */
    abstract boolean supports(String network);

    abstract void renderAdView(View view, NativeAd ad);

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    static void setText(View view, int id, String text) {
        if (id == 0) return;
        View part = view.findViewById(id);
        if (part instanceof TextView) ((TextView) part).setText(text);
    }
}
