/*
 * Keeps one sticker preview image view for a list cell.
 */
package com.brilavia.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class LiveListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * No initializer; the init block assigns it during construction, before any use.
         */
        var stickerPreviewView: ImageView
        init {
            stickerPreviewView = itemView.findViewById(R.id.sticker_preview)
        }
    }
