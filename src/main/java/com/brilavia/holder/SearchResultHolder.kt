/*
 * Holds one search-result row's image, two text views and row layout. Each view is looked up once
 * when the holder is built, so an adapter can rebind rows without searching the view tree again.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class SearchResultHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView = itemView.findViewById(R.id.itemViewThums)
    var txtTitle: AppCompatTextView = itemView.findViewById(R.id.itemPackTitle)
    var txtAuthor: AppCompatTextView = itemView.findViewById(R.id.itemPackAthor)
    var layoutRow: RelativeLayout = itemView.findViewById(R.id.layoutRow)
}
