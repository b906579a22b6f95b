/*
 * Caches the views of one "see all" grid or list row so an adapter can bind them repeatedly. The
 * two text fields use the custom WpTextView type rather than a platform text view.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.custom.WpTextView
import com.brilavia.wastickerapps.R

class SeeAllHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! makes a missing id fail with NullPointerException while the holder is constructed,
     * rather than later during binding.
     */
    var layoutRow: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.layoutRow)!!
    var itemViewThums: ImageView = itemView.findViewById<ImageView>(R.id.itemViewThums)!!
    var layoutBottom: LinearLayout = itemView.findViewById<LinearLayout>(R.id.layoutBottom)!!
    var itemPackTitle: WpTextView = itemView.findViewById<WpTextView>(R.id.itemPackTitle)!!
    var itemPackAthor: WpTextView = itemView.findViewById<WpTextView>(R.id.itemPackAthor)!!
}
