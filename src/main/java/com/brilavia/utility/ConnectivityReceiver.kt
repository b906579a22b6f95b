/*
 * Forwards network status changes to an OnNetworkStatus callback. NChangeReceiver reads the
 * current status from NetworkUtil on every broadcast. It calls the callback only for
 * CONNECTIVITY_CHANGE broadcasts and passes the value on unchanged.
 */
package com.brilavia.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.brilavia.method.OnNetworkStatus

class ConnectivityReceiver(){
    companion object {

        /**
         * Takes its callback in the constructor, so it has to be registered in code rather than
         * declared in the manifest, which needs a no-argument constructor.
         */
        class NChangeReceiver(val onNetworkStatus: OnNetworkStatus) : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {

                try {
                    Log.e("----------", "------onReceive-------")
                    val status = NetworkUtil.getConnectivityStatusString(context)
                    Log.e("network reciever", "network reciever")
                    if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {

                        // Both branches pass the same status on; they differ only in log text,
                        // with nonzero values logged as connected.
                        if (status == 0) {
                            onNetworkStatus.OnStatus(status)
                            Log.e("-------", "-------status------" + status)
                        } else {
                            onNetworkStatus.OnStatus(status)
                            Log.e("-------", "-------status--connected---" + status)
                        }
                    }

                } catch (e: Exception) {
                    // Exceptions are logged and swallowed, so the callback is skipped for that
                    // broadcast.
                    e.printStackTrace()
                }

            }
        }
    }
}
