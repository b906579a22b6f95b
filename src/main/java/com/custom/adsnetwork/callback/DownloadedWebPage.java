/*
 * Callback reporting success or failure of a web page download.
 */
package com.custom.adsnetwork.callback;

public interface DownloadedWebPage {

    void onSuccess();
    void onFailed();
}
