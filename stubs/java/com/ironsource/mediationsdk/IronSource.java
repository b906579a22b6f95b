// Stand-in for ironSource mediation (IronSource), not served here; loads no ads.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public abstract class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        IronSourceObject.getInstance().mListenersWrapper.setInterstitialListener(listener);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        IronSourceObject.getInstance().mListenersWrapper.setLevelPlayInterstitialListener(listener);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSourceObject.getInstance().mListenersWrapper.setRewardedVideoListener(listener);
    }

    /** No ad is served: the interstitial listener set by then hears "no fill". */
    public static void loadInterstitial() {
        IronSourceObject.getInstance().mListenersWrapper.onInterstitialAdLoadFailed(
                new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Nothing is loaded: the interstitial listener hears a failed show. */
    public static void showInterstitial() {
        IronSourceObject.getInstance().mListenersWrapper.onInterstitialAdShowFailed(
                new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "showInterstitial error: no ad loaded"));
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    /** Nothing is loaded: the rewarded video listener hears a failed show. */
    public static void showRewardedVideo() {
        IronSourceObject.getInstance().mListenersWrapper.onRewardedVideoAdShowFailed(
                new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "showRewardedVideo error: no ad loaded"));
    }
}
