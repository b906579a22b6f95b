/*
 * When the full-screen ad closes, this hides the main and ad layouts and shows the thank-you
 * layout. It then finishes StoreActivity two seconds later.
 */
package com.brilavia.activity

import android.os.Handler
import android.view.View
import com.google.android.gms.ads.AdListener
import com.brilavia.wastickerapps.R

class AdsGoogleFullScrListener(private val activity: StoreActivity) : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
        activity.findViewById<View>(R.id.main_layout).visibility = View.GONE
        activity.findViewById<View>(R.id.ad_container).visibility = View.GONE
        activity.findViewById<View>(R.id.layout_thank_you).visibility = View.VISIBLE
        // Handler() with no argument uses the calling thread's Looper. The 2000 ms delay keeps the
        // thank-you layout visible before finish runs.
        Handler().postDelayed(
            {
                activity.finish()
            }, 2000
        )
    }

}
