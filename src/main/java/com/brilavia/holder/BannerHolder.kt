/*
 * Caches a banner row's image, its layout_banner container and a TashieLoader dots loader, each
 * looked up by id once, so binding needs no repeated lookups.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.agrawalsuneet.dotsloader.loaders.TashieLoader
import com.brilavia.wastickerapps.R

class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var itemImage: ImageView = itemView.findViewById(R.id.item_image)
    var layout: RelativeLayout = itemView.findViewById(R.id.layout_banner)
    var progressBar: TashieLoader = itemView.findViewById(R.id.progressBar)

}
