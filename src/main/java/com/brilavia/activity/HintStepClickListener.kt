/*
 * Drives the StoreActivity hint overlay from a step number held in a Ref.IntRef, so the value is
 * shared with whoever passed it in. Steps 0 to 2 first centre the reveal layout's circular clip on
 * the next target view and hide the overlay. After 500 ms they swap the shown target, title and
 * text, reveal again and increment the counter. Step 3 closes the overlay and marks showHint on
 * the activity. Two seconds later it restores purchases, loads ads for the free tiers and may open
 * the update dialog.
 */
package com.brilavia.activity

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.brilavia.animation.CircularClipPathProvider
import com.brilavia.animation.EasyRevealLinearLayout
import com.brilavia.custom.WpTextView
import com.brilavia.utility.AppUtility
import com.brilavia.utility.PrivodorPro
import com.brilavia.wastickerapps.R
import kotlin.jvm.internal.Ref

// Walks through the onboarding hints one step per click: create, status saver, search, then done.
class HintStepClickListener(
    private val activity: StoreActivity,
    private val count: Ref.IntRef
) : View.OnClickListener {
    /**
     * True from a step-0..2 click until that step's delayed callback runs. Without it, a second
     * click in that window would read the old count and start the same step again.
     */
    private var stepPending = false

    /**
     * count only advances inside the delayed callbacks, so clicks are ignored while a step's
     * 500 ms callback is still pending.
     */
    override fun onClick(v: View?) {
        if (stepPending) return
        // Only counts 0, 1 and 2 set the flag, since only they increment later. At 3 it stays
        // false, and for any count above 3 or below 0 no branch matches, so the click does
        // nothing.
        stepPending = count.element in 0..2

        if (count.element == 0) {
            // The x and y of the returned point become the centre of the clip circle for the hide
            // and reveal that follow.
            val circleView = activity.getCenterPointOfView(activity.findViewById<LinearLayout>(R.id.createLayoutHint))
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).setClipPathProvider(
                CircularClipPathProvider(
                    circleView.x,
                    circleView.y
                )
            )
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).hide()
            // Both callbacks in this step are due at 500 ms and this one was posted first, so it
            // runs first. The next callback then sets the hint color again.
            Handler().postDelayed({
                activity.window.navigationBarColor =
                    activity.resources.getColor(R.color.white)
            }, 500)
            Handler().postDelayed({
                activity.findViewById<AppCompatImageView>(R.id.txt_explore).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.createLayoutHint).visibility = View.VISIBLE
                activity.findViewById<WpTextView>(R.id.txt_title_hint).text = "Create"
                activity.findViewById<WpTextView>(R.id.txt_hint).text =
                    "Express your feelings with customize sticker, here you can create what you want"
                activity.window.navigationBarColor =
                    activity.resources.getColor(R.color.trans_hint)
                activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).reveal()
                // The counter advances only once the new hint is on screen, so count always names
                // the step the next click will perform.
                count.element++
                stepPending = false
            }, 500)
        } else if (count.element == 1) {
            // Step 1 moves the clip centre to the status view that this step makes visible.
            val circleView = activity.getCenterPointOfView(activity.findViewById<ImageView>(R.id.txt_status))
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).setClipPathProvider(
                CircularClipPathProvider(
                    circleView.x,
                    circleView.y
                )
            )
            // Unlike step 0, the bar turns white at click time. It returns to the hint color 500
            // ms after the reveal, about one second after the click.
            activity.window.navigationBarColor =
                activity.resources.getColor(R.color.white)
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).hide()
            Handler().postDelayed({
                activity.findViewById<LinearLayout>(R.id.createLayoutHint).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.txt_status).visibility = View.VISIBLE
                activity.findViewById<WpTextView>(R.id.txt_title_hint).text = "Status Saver"
                activity.findViewById<WpTextView>(R.id.txt_hint).text =
                    "Status saver lets you download photos, video of the new status "
                activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).reveal()
                Handler().postDelayed({
                    activity.window.navigationBarColor =
                        activity.resources.getColor(R.color.trans_hint)
                }, 500)
                count.element++
                stepPending = false
            }, 500)

        } else if (count.element == 2) {
            // Step 2 moves the clip centre to the search hint view, replacing the status view.
            val circleView = activity.getCenterPointOfView(activity.findViewById<LinearLayout>(R.id.img_search_hint))
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).setClipPathProvider(
                CircularClipPathProvider(
                    circleView.x,
                    circleView.y
                )
            )
            activity.window.navigationBarColor =
                activity.resources.getColor(R.color.white)
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).hide()
            Handler().postDelayed({
                activity.findViewById<ImageView>(R.id.txt_status).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.img_search_hint).visibility = View.VISIBLE
                activity.findViewById<WpTextView>(R.id.txt_title_hint).text = "Search"
                activity.findViewById<WpTextView>(R.id.txt_hint).text = "You can easily search your favourite sticker pack"
                activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).reveal()
                Handler().postDelayed({
                    activity.window.navigationBarColor =
                        activity.resources.getColor(R.color.trans_hint)
                }, 500)
                count.element++
                stepPending = false
            }, 500)
        } else if (count.element == 3) {
            // Step 3 has no delayed increment, so count stays at 3 and stepPending stays false.
            activity.findViewById<EasyRevealLinearLayout>(R.id.revealLayout).hide()
            activity.findViewById<RelativeLayout>(R.id.layout_hint_main).visibility = View.GONE
            activity.window.navigationBarColor = activity.resources.getColor(R.color.white)
            Toast.makeText(activity, " Enjoy:) ", Toast.LENGTH_LONG).show()
            activity.showHint = true
            // These actions wait 2000 ms, so they start after the overlay is already gone.
            Handler().postDelayed({
                // The tier check below reads AppUtility.privodorPro only after restorePurchase
                // returns.
                activity.restorePurchase()
                // The tiers are compared by identity (===). Ads load only for the two free
                // PrivodorPro values.
                if (AppUtility.privodorPro === PrivodorPro.PRIVODOR_FREE
                    || AppUtility.privodorPro === PrivodorPro.PRIVODOR_STICKER_FREE
                ) {
                    activity.HomeMainAds(activity.realm)
                    activity.AdsLoadings()
                }
                // The update dialog opens when the stored "update" value differs from CurrentDate.
                // The !! throws if sharedPreferences is null at this point.
                if (activity.CurrentDate != activity.sharedPreferences!!.getString("update", "")) {
                    activity.UpdateDialog()
                }
                activity.window.navigationBarColor =
                    activity.resources.getColor(R.color.white)
            }, 2000)
        }

    }
}
