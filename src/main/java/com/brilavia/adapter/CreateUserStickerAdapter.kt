/*
 * Shows the stickers of a pack being built. Each string is an image source, except the literal
 * "null", which marks a slot showing the add-new layout instead of a preview. Removing a row first
 * passes its string to OnClickRemove, then deletes it from the arrayList passed in and redraws
 * every row. Taps on the add-new layout call OnClickAdd with no argument.
 */
package com.brilavia.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.activity.OnClickAdd
import com.brilavia.method.OnClickRemove
import com.brilavia.wastickerapps.R

import fensaza.ViewUtils

class CreateUserStickerAdapter(private val arrayList: ArrayList<String>, internal var context: Context, private val onClickAdd: OnClickAdd, private val onClickRemove: OnClickRemove) : RecyclerView.Adapter<CreateUserStickerAdapter.Holder>() {

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: Holder, i: Int) {
        // A NullPointerException here is printed instead of thrown, so the click listeners below
        // are still attached.
        try {

            // A "null" entry marks the slot for adding a new sticker
            if (arrayList[i] == "null") {
                // Both layouts are set on every bind because a recycled holder keeps the
                // visibility from its last row.
                holder.layoutAdd.visibility = View.GONE
                holder.layoutAddNew.visibility = View.VISIBLE

            } else {

                holder.layoutAdd.visibility = View.VISIBLE
                holder.layoutAddNew.visibility = View.GONE

                Glide.with(context.applicationContext).load(arrayList[i]).apply(RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(
                    DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.stickerPreview)
            }


        } catch (e: NullPointerException) {
            e.printStackTrace()
        }



        holder.imgRemove.setOnClickListener {
            try {
                // The callback gets the string before it is removed. For example, with ["a", "b",
                // "null"], tapping row 1 reports "b" and leaves ["a", "null"].
                onClickRemove.onClickRemove(arrayList[i])
                arrayList.removeAt(i)
                // Rebinding every row gives each listener its new index after the later items
                // shift down.
                notifyDataSetChanged()
            } catch (e1: IndexOutOfBoundsException) {
                e1.printStackTrace()
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
            }
        }

        holder.layoutAddNew.setOnClickListener {
            onClickAdd.onClickAdd()
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val jobManagerProvider = ViewUtils.inflate(viewGroup, R.layout.row_pack_list_cust, viewGroup, false)
        return Holder(jobManagerProvider)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stickerPreview: ImageView = itemView.findViewById(R.id.sticker_preview)
        var imgRemove: ImageView = itemView.findViewById(R.id.img_remove)
        var icAdd: ImageView = itemView.findViewById(R.id.ic_add)
        var layoutAdd: RelativeLayout = itemView.findViewById(R.id.layout_add)
        var layoutAddNew: RelativeLayout = itemView.findViewById(R.id.layout_add_new)

    }
}
