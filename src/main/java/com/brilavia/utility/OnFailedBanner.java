/*
 * Callback with no arguments, signalling a banner failure.
 */
package com.brilavia.utility;

public interface OnFailedBanner {
    void onFailed();
}
