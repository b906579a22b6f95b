/*
 * Binds status file paths to grid rows and shows each one as a Glide thumbnail, with a play icon
 * on video paths. Taps are reported to recyclerClick by list position.
 */
package com.brilavia.whatsappstatus

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talrabex.loveframe.adapter.StatusHolder
import com.brilavia.method.RecyclerClick
import com.brilavia.wastickerapps.R

import fensaza.ViewUtils

class StatusAdapter(
    val context: Context,
    val arrayList: ArrayList<String>,
    val recyclerClick: RecyclerClick
) : RecyclerView.Adapter<StatusHolder?>() {

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusHolder {
        val view = ViewUtils.inflate(parent, R.layout.row_frames, parent, false)
        return StatusHolder(view)
    }

    override fun onBindViewHolder(holder: StatusHolder, position: Int) {
        // Any path containing ".mp4", such as "Statuses/a.mp4", shows the icon. Both branches set
        // visibility because a recycled holder keeps the state of the last row it showed.
        if(arrayList[position].contains(".mp4")){
            holder.playIcon.visibility = View.VISIBLE
        } else {
            holder.playIcon.visibility = View.GONE
        }
        Glide.with(context.getApplicationContext()).load(arrayList.get(position))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
            .into(holder.frameImage)
        holder.frameImage.setOnClickListener {
            // position is captured at bind time, so it stays correct only while items are not
            // inserted or removed without a rebind.
            recyclerClick.onClick(position)
        }
    }
}
