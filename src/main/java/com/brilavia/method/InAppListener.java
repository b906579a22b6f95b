/*
 * Single-method callback; the implementer receives one sku string per call.
 */
package com.brilavia.method;

public interface InAppListener {
    void inAppPurchase(String sku);
}
