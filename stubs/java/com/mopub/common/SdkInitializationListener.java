// Stand-in for MoPub (common.SdkInitializationListener), not served here; loads no ads.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
