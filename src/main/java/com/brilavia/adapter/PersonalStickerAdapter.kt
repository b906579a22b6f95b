/*
 * Shows a list of sticker image sources held as strings and lets the user remove them. Each row
 * loads its image with Glide and wires a remove button. The button tells OnClickRemove about the
 * item, drops it from the shared list and refreshes all rows.
 */
package com.brilavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.method.OnClickRemove
import com.brilavia.wastickerapps.R

class PersonalStickerAdapter(private val arrayList: ArrayList<String>, internal var context: Context, private val onClickRemove: OnClickRemove) : RecyclerView.Adapter<PersonalStickerAdapter.Holder>() {

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Glide is given the application context, so the load is not tied to an activity. The
        // memory cache is skipped while decoded files stay in the disk cache.
        try {
            Glide.with(context.applicationContext).load(arrayList[position]).apply(RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.stickerPreview)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        holder.imgRemove.setOnClickListener {

            try {
                // The callback gets the value before it is removed. The list is the same object
                // the caller passed in, so removing here also changes the caller's list.
                onClickRemove.onClickRemove(arrayList[position])
                arrayList.removeAt(position)
                // A full refresh rebinds every row, so each remove listener captures its new
                // position rather than the one it had before the removal.
                notifyDataSetChanged()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        return Holder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_personal_item, viewGroup, false))
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var stickerPreview: ImageView
        var imgRemove: ImageView

        init {
            stickerPreview = itemView.findViewById(R.id.sticker_preview)
            imgRemove = itemView.findViewById(R.id.img_remove)

        }
    }
}
