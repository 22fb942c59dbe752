/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.mobileads;

/** The mediation adapter's configuration class; only its name is handed to the SDK. */
public class FacebookAdapterConfiguration {
}
