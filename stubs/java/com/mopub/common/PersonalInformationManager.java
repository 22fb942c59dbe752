/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.common;

public class PersonalInformationManager {
    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }
}
