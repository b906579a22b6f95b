/*
 * Binds each Data entry to a category row. Author and title go to text views, a badge image
 * appears only when isNew is the text "true", and Glide loads the thumb into the main image. Rows
 * are inflated from row_cat_item and wrapped in the AddViewDynamic holder.
 */
package com.brilavia.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.holder.AddViewDynamic
import com.brilavia.model.Data
import com.brilavia.wastickerapps.R

import fensaza.ViewUtils

class AddViewDynamicAdapter(var activity: Activity, var stikker: ArrayList<Data>) : RecyclerView.Adapter<AddViewDynamic>() {

    override fun getItemCount(): Int {
        // A NullPointerException while reading the size is printed, and the list is treated as
        // having zero rows.
        return try {
            stikker.size
        } catch (e: NullPointerException) {
            e.printStackTrace()
            0
        }

    }

    override fun onBindViewHolder(holder: AddViewDynamic, i: Int) {
        holder.txtAuthor.text = stikker[i].author
        holder.txtTitle.text = stikker[i].title
        // The check is an exact text match, so any other value, such as "True", hides the badge.
        // GONE also frees the badge's layout space.
        if (stikker[i].isNew == "true") {
            holder.imageView1.visibility = View.VISIBLE
        } else {
            holder.imageView1.visibility = View.GONE
        }
        // Shows the emoji placeholder while loading and caches only on disk, not in memory.
        Glide.with(activity.applicationContext).load(stikker[i].thumb).apply(RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(
            DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.imageView)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AddViewDynamic {
        val jobManagerProvider = ViewUtils.inflate(viewGroup, R.layout.row_cat_item, viewGroup, false)
        return AddViewDynamic(jobManagerProvider)
    }
}
