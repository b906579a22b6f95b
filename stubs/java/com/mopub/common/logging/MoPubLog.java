// Stand-in for MoPub (common.logging.MoPubLog), not served here; loads no ads.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO, NONE
    }
}
