/*
 * Caches one user-created sticker pack row for an adapter: name and publisher labels, a
 * preview-image container, and delete, edit and add icons. Click handling for these views has to
 * be attached by the code that binds them.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class UserStickerHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var txtPackName: TextView = itemView.findViewById(R.id.txt_pack_name)
    var txtPublisher: TextView = itemView.findViewById(R.id.txt_publisher)
    var layoutRow: RelativeLayout = itemView.findViewById(R.id.layoutRow)
    var stickerPacksList: LinearLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list)
    /**
     * These three icons are separate views, so each can be given its own click listener.
     */
    var imgDelete : ImageView = itemView.findViewById(R.id.img_delete)
    var imgEdit : ImageView = itemView.findViewById(R.id.img_edit)
    var imgAdd : ImageView = itemView.findViewById(R.id.img_add)

}
