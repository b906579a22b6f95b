// Stand-in for ironSource mediation (sdk.ListenersWrapper), not served here; loads no ads.
// Holds the app's listeners and calls them on the main looper.
package com.ironsource.mediationsdk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ListenersWrapper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener interstitialListener;
    private LevelPlayInterstitialListener levelPlayInterstitialListener;
    private RewardedVideoListener rewardedVideoListener;

    public void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        levelPlayInterstitialListener = listener;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void onInterstitialAdLoadFailed(IronSourceError error) {
        handler.post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(error);
            }
            if (levelPlayInterstitialListener != null) {
                levelPlayInterstitialListener.onAdLoadFailed(error);
            }
        });
    }

    public void onInterstitialAdShowFailed(IronSourceError error) {
        handler.post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(error);
            }
            if (levelPlayInterstitialListener != null) {
                levelPlayInterstitialListener.onAdShowFailed(error, null);
            }
        });
    }

    public void onRewardedVideoAvailabilityChanged(boolean available) {
        handler.post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        });
    }

    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        handler.post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(error);
            }
        });
    }

    /** The app sets no offerwall listener, so there is no one to tell. */
    public void onOfferwallAvailable(boolean available, IronSourceError error) {
    }
}
