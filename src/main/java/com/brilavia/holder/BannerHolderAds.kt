/*
 * Keeps only the layout_banner LinearLayout of a row, found by id once when built.
 */
package com.brilavia.holder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class BannerHolderAds(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var layout: LinearLayout = itemView.findViewById(R.id.layout_banner)
}
