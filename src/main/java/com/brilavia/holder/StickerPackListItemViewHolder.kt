/*
 * Keeps the views of one sticker-pack list row: its text labels, an add control and a container
 * for preview images.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

/**
 * The root view is also kept as a property, so callers can reach it directly as well as through
 * itemView.
 */
class StickerPackListItemViewHolder(var container: View) : RecyclerView.ViewHolder(container) {
    var titleView: TextView = container.findViewById(R.id.sticker_pack_title)
    var publisherView: TextView = container.findViewById(R.id.sticker_pack_publisher)
    var filesizeView: TextView = container.findViewById(R.id.sticker_pack_filesize)
    var addButton: ImageView = container.findViewById(R.id.add_button_on_list)
    /**
     * This is an empty parent into which a binder can place per-sticker preview image views.
     */
    var imageRowView: LinearLayout = container.findViewById(R.id.sticker_packs_list_item_image_list)
    var layout_add: LinearLayout = container.findViewById(R.id.layout_add)
}
