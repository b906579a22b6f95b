package com.talrabex.loveframe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.method.OnClickImage
import com.brilavia.wastickerapps.R

class MyGalleryAdapter(val context: Context,
                       val arrayList: ArrayList<String>,
                       val onClickImage: OnClickImage) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_my_gallery, parent, false)
        return MyGalleryHolder(itemView)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MyGalleryHolder.
        val mHolder = holder as MyGalleryHolder
        // The application context keeps the load from being tied to an activity's lifecycle.
        Glide.with(context.applicationContext).load(arrayList[position]).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(mHolder.image)
        // The click reports the position captured at bind time, so it indexes arrayList as it was
        // when bound.
        mHolder.image.setOnClickListener { onClickImage.onClick(arrayList[position]) }
    }

}
