// Stand-in for StartApp (StartAppAd), not served here; loads no ads.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    /** No ad is served, so none becomes ready. */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is loaded: the listener hears adNotDisplayed on the main looper. */
    public boolean showAd(AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
        });
        return false;
    }
}
