/*
 * Callback receiving a loaded list of ad strings with an integer, or failure.
 */
package com.custom.adsnetwork.callback;

import java.util.ArrayList;

public interface AdsLoaded {

    void onAdsLoaded(ArrayList<String> arrayList, int i);
    void onFailed();
}
