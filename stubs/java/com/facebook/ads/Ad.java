// Stand-in for Facebook Audience Network (Ad), not served here; loads no ads.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
