// Stand-in for Facebook Audience Network (AudienceNetworkAds), not served here; loads no ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
