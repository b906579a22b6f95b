/*
 * Binds each Result in list to a row_list row and loads its url into gifView with Glide. It
 * reports to OnNextItem in two ways: onNext when the last row is bound, and onDownLoaded with the
 * url when an image is tapped.
 */
package com.brilavia.gif

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brilavia.wastickerapps.R

import java.util.ArrayList

class CategoriesViewAdapter : RecyclerView.Adapter<Holder> {
    /**
     * The activity, list and callback are set once in the constructor. The list is used directly,
     * so changes to it show up after a notify.
     */
    val activity: Activity
    val list: ArrayList<Result>
    val onNextItem: OnNextItem

    constructor(activity: Activity, list: ArrayList<Result>, onNextItem: OnNextItem) {
        this.activity = activity
        this.list = list
        this.onNextItem = onNextItem
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, @SuppressLint("RecyclerView") position: Int) {
        // Binding the last row asks for the next page. This fires every time that row is bound
        // again; the fragment sends no second request while one is on the way.
        if (position == itemCount - 1) {
            onNextItem.onNext()
        }
        Glide
            .with(holder.layoutRow.getContext())
            .load(list[position].url)
            .into(holder.gifView)
        // The listener reads list at the position captured at bind time, which the lint
        // suppression on the parameter allows.
        holder.gifView.setOnClickListener {
            Log.e(
                "000000000000 ",
                "000000000000000 " + list[position].url
            )
            onNextItem.onDownLoaded(list[position].url)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_list, parent, false)
        return Holder(view)
    }


}
