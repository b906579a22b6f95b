/*
 * RecyclerView row holder that looks up the row container and GIF image view once, when the holder
 * is created.
 */
package com.brilavia.gif

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

class Holder(view: View) : RecyclerView.ViewHolder(view) {
    val layoutRow: RelativeLayout = view.findViewById(R.id.layoutRow)
    val gifView: AppCompatImageView = view.findViewById(R.id.gifView)
}
