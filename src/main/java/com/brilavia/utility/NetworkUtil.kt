package com.brilavia.utility

import android.content.Context

object NetworkUtil {
    /**
     * 0 when no network is connected, 1 when one is.
     */
    fun getConnectivityStatusString(context: Context): Int =
        if (AppUtility.isNetworkConnected(context)) 1 else 0
}
