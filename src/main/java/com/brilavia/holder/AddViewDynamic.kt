/*
 * Caches one row's thumbnail, a second image bound to the tagNew id, title and author texts, and
 * the row layout, each looked up once by id when the holder is built.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class AddViewDynamic(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var imageView: ImageView = itemView.findViewById(R.id.itemViewThums)
    /**
     * Named imageView1 but bound to R.id.tagNew; a missing id throws at construction because the
     * field is non-null.
     */
    var imageView1: ImageView = itemView.findViewById(R.id.tagNew)
    var txtTitle: AppCompatTextView = itemView.findViewById(R.id.itemPackTitle)
    var txtAuthor: AppCompatTextView = itemView.findViewById(R.id.itemPackAthor)
    var layoutRow: RelativeLayout = itemView.findViewById(R.id.layoutRow)
}
