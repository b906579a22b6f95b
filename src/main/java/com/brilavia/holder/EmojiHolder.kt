/*
 * Caches the single row_img image view of one RecyclerView item, found once.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class EmojiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowImg: ImageView = itemView.findViewById(R.id.row_img)
    }
