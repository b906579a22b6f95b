/*
 * Loads one native ad for the given ad unit id. On success the ad's view, with only its headline
 * bound, replaces whatever the container held and the container becomes visible. On a load failure
 * the caller's OnFailedBanner runs instead, so it can show something else. Each call to
 * GoogleNativeBanner starts a new, independent request.
 */
package com.brilavia.utility;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.method.OnFailedBanner;
import com.brilavia.wastickerapps.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The editors' Google native banner: shown in their ad container, or the caller's fallback on failure.
 */
public class PrivodorAdsLoading {
    private final Activity activity;

    public PrivodorAdsLoading(Activity activity) {
        this.activity = activity;
    }

    public void GoogleNativeBanner(String id, LinearLayout adContainer, OnFailedBanner onFailedBanner) {
        AdLoader adLoader = new AdLoader.Builder(activity, id)
                .forUnifiedNativeAd(nativeAd -> {
                    // Inflated with no parent, so the layout's own root layout parameters are
                    // dropped and addView below gives it the container's defaults.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ads_native_google_banner, null);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                    adView.setNativeAd(nativeAd);
                    // Cleared first so that a repeated call leaves a single ad rather than a stack
                    // of them.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onFailedBanner.onFailed();
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
