/*
 * Holds the single text view of a tag row, looked up once when TagsAdapter creates it.
 */
package com.brilavia.gif

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

class HolderTags(view: View) : RecyclerView.ViewHolder(view) {
    val rowTags: AppCompatTextView = view.findViewById(R.id.rowTags)
}
