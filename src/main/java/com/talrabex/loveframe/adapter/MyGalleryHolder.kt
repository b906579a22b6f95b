package com.talrabex.loveframe.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

public class MyGalleryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row_my_gallery layout must contain iv_my_gallery as an AppCompatImageView, or this cast
     * throws.
     */
    var image: AppCompatImageView = itemView.findViewById(R.id.iv_my_gallery) as AppCompatImageView
}
