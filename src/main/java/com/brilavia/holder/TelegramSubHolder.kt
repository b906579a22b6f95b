/*
 * Holds the single thumbnail view of a Telegram sub-item row.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class TelegramSubHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Declared val, so the reference is fixed for the holder's lifetime, unlike the var fields in
     * the other holders.
     */
    val itemViewThums: ImageView = itemView.findViewById<ImageView>(R.id.itemViewThums)!!
}
