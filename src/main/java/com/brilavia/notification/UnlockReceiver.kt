/*
 * Holds a broadcast receiver that writes a log line when the device has a secure lock screen and
 * does nothing otherwise.
 */
package com.brilavia.notification

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class UnlockReceiver(){

    companion object {

        /**
         * Logs when the device has a secure keyguard.
         */
        class PhoneUnlockedReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null context throws IllegalStateException here; after this line, context is
                // smart-cast to non-null.
                checkNotNull(context)

                val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                if (km.isKeyguardSecure) {
                    Log.e("------------", "------------PhoneUnlockedReceiver------------")
                }
            }
        }
    }
}
