package com.talrabex.loveframe.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

class StatusHolder(v: View) : RecyclerView.ViewHolder(v) {
     /**
      * The row layout must contain both ImageViews, or these casts throw when the holder is built.
      */
     var frameImage: ImageView = v.findViewById(R.id.iv_row_frames) as ImageView
     var playIcon: ImageView = v.findViewById(R.id.iv_play) as ImageView
}
