// Stand-in for StartApp (older package name android.publish.adsCommon.StartAppSDK), not served here;
// loads no ads. Same stand-in as com.startapp.sdk.adsbase.StartAppSDK.
package com.startapp.android.publish.adsCommon;

public class StartAppSDK extends com.startapp.sdk.adsbase.StartAppSDK {
}
