/*
 * Wraps a row that shows a single image.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class ShapeHolder : RecyclerView.ViewHolder {

    /**
     * It has no initializer, so the constructor must assign it before the holder is used.
     */
    var imageView: ImageView

    constructor(itemView: View) : super(itemView) {
        imageView = itemView.findViewById(R.id.row_img)
    }
}
