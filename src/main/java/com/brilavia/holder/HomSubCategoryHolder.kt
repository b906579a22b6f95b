/*
 * Looks up a sub-category cell's row layout, thumbnail, bottom bar, WpTextView title and author,
 * and a tag image once per holder from the view passed in.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.custom.WpTextView
import com.brilavia.wastickerapps.R

class HomSubCategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
    var layoutRow: RelativeLayout = view.findViewById(R.id.layoutRow)
    var itemViewThums: ImageView = view.findViewById(R.id.itemViewThums)
    var layoutBottom: LinearLayout = view.findViewById(R.id.layoutBottom)
    /**
     * WpTextView rather than a plain TextView, so the layout must declare that class for these
     * ids.
     */
    var itemPackTitle: WpTextView = view.findViewById(R.id.itemPackTitle)
    var itemPackAthor: WpTextView = view.findViewById(R.id.itemPackAthor)
    var tagNew: ImageView = view.findViewById(R.id.tagNew)
}
