// Stand-in for Facebook Audience Network (AdSettings), not served here; loads no ads.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
