/*
 * Holds process-wide flags and a language list in a companion object, together with a connectivity
 * check. isNetworkConnected needs a validated network on API 23 and above, and accepts connected
 * or connecting on older releases. A null context returns false.
 */
package com.privodor.ads.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.brilavia.model.LanguageData

class Utility {
    companion object {
        var isPackNotify = false
        var isSelectedDialog = false
        /**
         * Starts empty and is shared by every caller, so changes made anywhere are seen
         * everywhere.
         */
        var mListLanguage: ArrayList<LanguageData> = ArrayList<LanguageData>()

        /**
         * this Checking for device connectivity
         *
         * @param con context for this class
         * @return true if connected false if not connected
         */
        fun isNetworkConnected(con : Context?):Boolean{
            con?.let {
                val cm = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Validated means the system confirmed internet access. A network that is up but
                // cannot reach the internet reports false here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            return true
                        }
                    }
                } else {
                    // On older releases a network still connecting counts as connected, so true
                    // may come before traffic can flow.
                    val activeNetwork = cm.activeNetworkInfo
                    if (activeNetwork != null) {
                        return activeNetwork.isConnectedOrConnecting
                    }
                }

            }
            // Reached for a null context, no active network, or an unvalidated network.
            return false
        }
    }
}
