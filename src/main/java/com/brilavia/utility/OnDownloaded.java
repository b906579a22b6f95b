/*
 * Callback with no arguments, signalling that a download has completed.
 */
package com.brilavia.utility;

public interface OnDownloaded {
    void onDownloadComplete();
}
