// Stand-in for Facebook Audience Network (NativeAdListener), not served here; loads no ads.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
