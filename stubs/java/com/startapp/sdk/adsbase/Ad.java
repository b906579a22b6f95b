// Stand-in for StartApp (adsbase.Ad), not served here; loads no ads.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
