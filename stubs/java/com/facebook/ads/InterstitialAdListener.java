// Stand-in for Facebook Audience Network (InterstitialAdListener), not served here; loads no ads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
