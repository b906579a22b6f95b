/*
 * Renders each string of the list as a text row and reports taps by position through
 * OnClickAdapters; the list is read live, not copied.
 */
package com.brilavia.gif

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

class TagsAdapter(
    private val list: ArrayList<String>,
    private val onClickAdapters: OnClickAdapters
) :
    RecyclerView.Adapter<HolderTags>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HolderTags, position: Int) {
        holder.rowTags.text = list[position]
        holder.rowTags.setOnClickListener {
            // Uses the position given at bind time, which goes stale if items move without a
            // rebind.
            onClickAdapters.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderTags {
        return HolderTags(
            LayoutInflater.from(parent.context).inflate(R.layout.row_tags, parent, false)
        )
    }
}
