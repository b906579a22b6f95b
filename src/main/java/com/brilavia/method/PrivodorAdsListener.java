/*
 * Three argument-free callbacks; an implementer must define all three, even unused ones.
 */
package com.brilavia.method;

public interface PrivodorAdsListener {
    public void onAdOpened();
    public void onAdDismiss();
    public void AdShowFailed();
}
