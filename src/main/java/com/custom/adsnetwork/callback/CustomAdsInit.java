/*
 * Callback reporting whether ad library initialization succeeded or failed.
 */
package com.custom.adsnetwork.callback;

public interface CustomAdsInit {

    void onSuccess();
    void onFailed();
}
