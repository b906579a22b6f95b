/*
 * Switches the dialog's watch-video card from loading to ready: the spinner is hidden, the play
 * icon shown and the card enabled for taps.
 */
package com.brilavia.activity

import android.app.Dialog
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.brilavia.wastickerapps.R

class ShowWatchButtonRunnable(private val dialog : Dialog) : Runnable{

    /**
     * Each view is looked up in the dialog at run time. If any of these ids is missing from the
     * dialog's layout, the following access throws.
     */
    override fun run() {
        val progress = dialog.findViewById<ProgressBar>(R.id.progressbar_watch)
        progress.visibility = ProgressBar.GONE
        val play = dialog.findViewById<ImageView>(R.id.iv_play_watch)
        play.visibility = ImageView.VISIBLE
        val cardView = dialog.findViewById<CardView>(R.id.card_watch_rvideo)
        cardView.isEnabled = true
    }
}
