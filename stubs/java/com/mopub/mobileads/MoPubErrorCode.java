/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, NO_FILL
}
