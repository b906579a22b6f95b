/*
 * Shows sticker image sources in a RecyclerView, one row per string. Glide loads each string into
 * the row's preview, and a tap on the row's remove icon is sent to OnItemRemove with the row index
 * and the tag "list". The adapter never edits stringList itself.
 */
package com.brilavia.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.method.OnItemRemove
import com.brilavia.wastickerapps.R

import fensaza.ViewUtils

class AddStickerPAckAdapter(internal var stringList: ArrayList<String>, internal var context: Context, internal var onItemRemove: OnItemRemove) : RecyclerView.Adapter<AddStickerPAckAdapter.AddStrcHolder>() {

    override fun getItemCount(): Int {
        return stringList.size
    }

    override fun onBindViewHolder(addStrcHolder: AddStrcHolder, i: Int) {
        // Shows ic_loading until the image arrives. It caches to disk but skips the memory cache,
        // so a re-bind reads the image from disk instead.
        Glide.with(context.applicationContext).load(stringList[i]).apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(
            DiskCacheStrategy.ALL).skipMemoryCache(true)).into(addStrcHolder.imageView)

        // The listener keeps the index from this bind and is replaced whenever the holder is bound
        // again.
        addStrcHolder.imgRemove.setOnClickListener {
            onItemRemove.onItemRemove(i, "list")
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AddStrcHolder {
        val jobManagerProvider = ViewUtils.inflate(viewGroup, R.layout.row_pack_list, viewGroup, false)
        return AddStrcHolder(jobManagerProvider)
    }

    /**
     * Finds the preview and remove icon once per inflated row so later binds can reuse them.
     */
    inner class AddStrcHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.sticker_preview)
        var imgRemove: ImageView = itemView.findViewById(R.id.img_remove)

    }
}
