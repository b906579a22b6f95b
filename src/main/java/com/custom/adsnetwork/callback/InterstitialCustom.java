/*
 * Callback for interstitial ad load, click and close events.
 */
package com.custom.adsnetwork.callback;

public interface InterstitialCustom {

    void onInterstitialLoaded();
    void onInterstitialClicked();
    void onInterstitialClosed();
}
