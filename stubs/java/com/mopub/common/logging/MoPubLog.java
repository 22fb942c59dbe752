/* Stand-in for the MoPub ads SDK (no registry serves it): no network; see README. */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { NONE, INFO, DEBUG }
}
