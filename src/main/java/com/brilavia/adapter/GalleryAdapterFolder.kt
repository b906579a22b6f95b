/*
 * Shows at most the first four image paths of one folder, each in its own cell with an ImageView
 * loaded by Glide.
 */
package com.brilavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.wastickerapps.R

class GalleryAdapterFolder(internal var context: Context, internal var arrayListImage: ArrayList<String>, internal var folder: String,
                           internal var id: String) : RecyclerView.Adapter<GalleryAdapterFolder.Holder>() {


    internal var intPosition = 0
    internal var size = 4

    override fun getItemCount(): Int {

        // Caps the count at four, so 10 paths give 4 cells and 2 paths give 2; binding then reads
        // the paths from index 0 upward.
        return if (arrayListImage.size <= 4) {
            arrayListImage.size

        } else {
            4
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Each cell shows a loading placeholder until its image arrives, and the image is cached
        // on disk but not in memory.
        Glide.with(context.applicationContext)
                .load(arrayListImage[position])
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    ).skipMemoryCache(true)
                )
                .into(holder.imageView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val menuItemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item, parent, false)
        return Holder(menuItemLayoutView)
    }


    /**
     * Looks up the cell's ImageView once, when the view holder is created.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.imageview)

    }
}
