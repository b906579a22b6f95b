// Stand-in for MoPub (mobileads.MoPubErrorCode), not served here; loads no ads.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
