/*
 * Caches the views of one pack row: name and publisher texts, an image, the row layout and an
 * image-list layout, each resolved by id at construction.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class Holder(itemView: View) :

    RecyclerView.ViewHolder(itemView) {

    var txtFolderName: TextView = itemView.findViewById(R.id.txt_pack_name)
    var txtPublisher: TextView = itemView.findViewById(R.id.txt_publisher)
    var click: ImageView = itemView.findViewById(R.id.click)
    var layoutRow: LinearLayout = itemView.findViewById(R.id.layoutRow)
    /**
     * A LinearLayout container; nothing here adds or clears its child views between binds.
     */
    var imageList: LinearLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list)
}
