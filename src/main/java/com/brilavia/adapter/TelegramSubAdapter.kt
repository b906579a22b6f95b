/*
 * Shows up to four thumbnail images for one sticker pack in a horizontal row. The constructor
 * parses the pack's JSON image list with Gson into MGSTICKERS entries. Each bound thumbnail then
 * loads its image from the STIKKER folder under MAIN_PATH through ImagesLoading. A click on any
 * thumbnail reports the pack id passed in, not the individual image.
 */
package com.brilavia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.holder.TelegramSubHolder
import com.brilavia.method.OnClickPack
import com.brilavia.model.MGSTICKERS
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R

class TelegramSubAdapter(string: String, val onClickPack: OnClickPack, id: String) :
    RecyclerView.Adapter<TelegramSubHolder>() {
    val string: String
    var arrayList: ArrayList<MGSTICKERS>?
    val id: String

    init {
        this.string = string
        val gson = Gson()
        // The TypeToken keeps the generic element type that a plain class literal would lose, so
        // Gson builds MGSTICKERS objects rather than generic maps.
        arrayList = gson.fromJson(
            this.string,
            object : TypeToken<ArrayList<MGSTICKERS?>?>() {
            }.type
        )
        this.id = id
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TelegramSubHolder {
        val space = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_sub_telegram, viewGroup, false)
        return TelegramSubHolder(space)
    }

    override fun onBindViewHolder(telegramSubHolder: TelegramSubHolder, i: Int) {
        // The listener is set again on each bind, replacing the one left from the holder's
        // previous position.
        telegramSubHolder.itemViewThums.setOnClickListener { v: View? -> onClickPack.onClickPack(id) }
        val imagesLoading = ImagesLoading
        imagesLoading.mLoadingImg(
            MAIN_PATH + "STIKKER/" +
                    if (arrayList == null) null else arrayList!![i]?.imageUrl,
            telegramSubHolder.itemViewThums
        )
    }

    override fun getItemCount(): Int {
        // Shows at most four thumbnails, never more than the parsed list holds.
        return minOf(4, arrayList?.size ?: 0)
    }
}
