/*
 * Shows the first onboarding hint on StoreActivity by revealing the reveal layout, showing the
 * explore image and setting the hint title and text. Half a second later it tints the navigation
 * bar to the hint color.
 */
package com.brilavia.activity

import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.brilavia.animation.EasyRevealLinearLayout
import com.brilavia.custom.WpTextView
import com.brilavia.wastickerapps.R

class HintShowMainRunnable(private val activity: StoreActivity) : Runnable {
    override fun run() {
        activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).reveal()
        activity.findViewById<AppCompatImageView>(R.id.txt_explore).visibility = View.VISIBLE
        activity.findViewById<WpTextView>(R.id.txt_title_hint).text = "EXPLORE"
        activity.findViewById<WpTextView>(R.id.txt_hint).text =
            "Wide range of sticker pack available here, Now you can download your favourite sticker pack"
        // This uses the same 500 ms gap between reveal and hint-colored navigation bar that
        // HintStepClickListener uses for its status and search steps.
        Handler().postDelayed({
            activity.window.navigationBarColor =
                activity.resources.getColor(R.color.trans_hint)
        }, 500)
    }
}
