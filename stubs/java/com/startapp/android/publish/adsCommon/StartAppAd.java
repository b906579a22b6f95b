// Stand-in for StartApp (older package name android.publish.adsCommon.StartAppAd), not served here;
// loads no ads. Same stand-in as com.startapp.sdk.adsbase.StartAppAd.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd extends com.startapp.sdk.adsbase.StartAppAd {
    public StartAppAd(Context context) {
        super(context);
    }
}
