/*
 * Callback with no arguments, so the call itself is the only signal.
 */
package com.brilavia.method;

public interface OnDownloaded {
    void onDownloaded();
}
