/*
 * Binds each Categories entry to a row that shows its image through Glide and its name, and passes
 * taps on a row to the OnClickAdapters callback as the row's position.
 */
package com.brilavia.gif

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brilavia.wastickerapps.R

class CategoryAdapter(val list: ArrayList<Categories>, val
onClickAdapters: OnClickAdapters)
    : RecyclerView.Adapter<HolderCategory>
() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HolderCategory, position: Int) {
        Glide.with(holder.layoutRow.context)
                .load(list[position].image)
                .into(holder.gifView)
        holder.txtName.text = list[position].name
        // The position captured at bind time is passed, so it matches the list only until the list
        // changes and rows are bound again.
        holder.layoutRow.setOnClickListener {
            onClickAdapters.onClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderCategory {
        val v = LayoutInflater.from(parent.context).inflate(R.layout
                .row_category
                , parent, false)
        return HolderCategory(v)

    }
}
