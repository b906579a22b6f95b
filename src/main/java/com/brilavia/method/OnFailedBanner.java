/*
 * Argument-free callback; implementers learn only that onFailed was invoked.
 */
package com.brilavia.method;

public interface OnFailedBanner {
    void onFailed();
}
