/*
 * After a show failure, reloads a rewarded video on DownloadingData using a fixed ad unit string.
 */
package com.brilavia.activity

class RetryLoadRewardedVideoRunnable(private val listener: LoadIronsourceRewardedVideoListener): Runnable {

    override fun run() {
        listener.downloadingData.loadRewardedVideo("ca-app-pub-0000000000000000/0000000000")
    }
}
