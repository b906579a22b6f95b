/*
 * Argument-free callback invoked through onFinished, carrying no data.
 */
package com.brilavia.method;

public interface OnPrivodorAdsFinished {
    void onFinished();
}
