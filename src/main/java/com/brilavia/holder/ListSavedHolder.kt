/*
 * Caches the views of one saved-pack row: name and publisher texts, the row layout, a LinearLayout
 * for sticker images, and delete and edit images.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class ListSavedHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    var txtPackName: TextView = itemView.findViewById(R.id.txt_pack_name)
    var txtPublisher: TextView = itemView.findViewById(R.id.txt_publisher)
    var layoutRow: RelativeLayout = itemView.findViewById(R.id.layoutRow)
    var stickerPacksList: LinearLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list)

    /**
     * Only view references live here; no click listeners are attached to these images.
     */
    var imgDelete: ImageView = itemView.findViewById(R.id.img_delete)
    var imgEdit: ImageView = itemView.findViewById(R.id.img_edit)
}
