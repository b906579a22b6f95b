/*
 * Callback notified when a banner ad loads and when it is clicked.
 */
package com.custom.adsnetwork.callback;

public interface BannerAdsListener {

    void onBannerLoaded();
    void onBannerClicked();
}
