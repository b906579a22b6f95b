/*
 * Holds the title and details text views, the nested RecyclerView and the row layout of one
 * inflated item, so that binding code reaches them without repeated view lookups.
 */
package com.brilavia.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.custom.WpTextView
import com.brilavia.wastickerapps.R

class Holder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var txtTitle: WpTextView = itemView.findViewById(R.id.txt_title)
    var txtDetails: WpTextView = itemView.findViewById(R.id.txt_details)
    var listSubdata: RecyclerView = itemView.findViewById(R.id.listSubdata)
    var rowLayout: RelativeLayout = itemView.findViewById(R.id.layoutRow)

}
