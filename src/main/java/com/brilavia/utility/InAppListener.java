/*
 * Callback receiving the product ID of an in-app result.
 */
package com.brilavia.utility;

public interface InAppListener {
    void onInAppResult(String productId);
}
