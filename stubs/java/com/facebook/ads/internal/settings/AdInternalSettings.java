// Stand-in for Facebook Audience Network (internal.settings.AdInternalSettings), not served here; loads no ads.
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
