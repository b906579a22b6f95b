// Stand-in for ironSource mediation (IronSourceObject), not served here; loads no ads.
// The app inlines this object's init, so the fields it touches are public here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.InterstitialPlacement;
import com.ironsource.mediationsdk.sdk.ListenersWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceObject implements MediationInitializer.OnMediationInitializationListener {
    private static IronSourceObject instance;

    public final IronSourceLoggerManager mLoggerManager = IronSourceLoggerManager.getLogger();
    public final ListenersWrapper mListenersWrapper = new ListenersWrapper();
    public final Set<IronSource.AD_UNIT> mAdUnitsToInitialize = new HashSet<>();
    public AtomicBoolean mAtomicIsFirstInit = new AtomicBoolean(true);
    public boolean mDidInitRewardedVideo;
    public boolean mDidInitInterstitial;
    public boolean mShouldSendGetInstanceEvent = true;
    public int mInitCounter;
    public Activity mActivity;
    public String mAppKey;
    public String mUserId;
    /** No interstitial manager runs here (nothing is loaded). */
    public MediationInitializer.OnMediationInitializationListener mInterstitialManager;

    public static synchronized IronSourceObject getInstance() {
        if (instance == null) {
            instance = new IronSourceObject();
        }
        return instance;
    }

    /** There is no events server here, so no event manager is prepared. */
    public void prepareEventManagers(Activity activity) {
    }

    /** An app key is 5 to 10 letters or digits. */
    public ConfigValidationResult validateAppKey(String appKey) {
        ConfigValidationResult result = new ConfigValidationResult();
        if (appKey == null || appKey.length() < 5 || appKey.length() > 10) {
            result.setInvalid(new IronSourceError(IronSourceError.ERROR_CODE_INVALID_KEY_VALUE,
                    "Init Fail - appKey length should be between 5-10 characters"));
        } else if (!appKey.matches("[A-Za-z0-9]+")) {
            result.setInvalid(new IronSourceError(IronSourceError.ERROR_CODE_INVALID_KEY_VALUE,
                    "Init Fail - appKey value should contain only english characters and numbers"));
        }
        return result;
    }

    /** No Google Play services here to give an advertising id. */
    public String getAdvertiserId(Context context) {
        return "";
    }

    /** Placements come from the mediation server, which is not served here. */
    public InterstitialPlacement getInterstitialPlacementInfo(String placementName) {
        return null;
    }

    @Override
    public void onInitFailed(String reason) {
        if (mAdUnitsToInitialize.contains(IronSource.AD_UNIT.REWARDED_VIDEO)) {
            mListenersWrapper.onRewardedVideoAvailabilityChanged(false);
        }
    }
}
