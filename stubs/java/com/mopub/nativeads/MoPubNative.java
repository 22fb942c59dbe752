/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Requests one native ad for an ad unit; an empty ad unit id gets no ad. */
public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);
        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras = new HashMap<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = new HashMap<>(localExtras);
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Answers at once on the caller's thread with a made-up ad and ignores requestParameters and
     * local extras; the MoPub SDK fetches one over the network.
     */
    public void makeRequest(RequestParameters requestParameters) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            return;
        }
        for (MoPubAdRenderer renderer : renderers) {
            if (renderer.supports(NativeAd.NETWORK_MOPUB)) {
                listener.onNativeLoad(new NativeAd("Ad: " + adUnitId, "A native ad for this app", renderer));
                return;
            }
        }
        listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
    }
}
