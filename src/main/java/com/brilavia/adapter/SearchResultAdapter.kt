/*
 * Binds sticker packs from a plain list into see-all rows, showing title, author and a thumbnail,
 * and forwards a row tap to OnClickPack with the pack id. The list is public and mutable, so
 * whoever replaces or edits it must call a notify method themselves.
 */
package com.brilavia.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_STICKER
import com.brilavia.holder.SeeAllHolder
import com.brilavia.method.OnClickPack
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R

class SearchResultAdapter(var arrayList: ArrayList<TB_STICKER>, private val onClickPack: OnClickPack) : RecyclerView.Adapter<SeeAllHolder>() {

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: SeeAllHolder, position: Int) {


        holder.itemPackTitle.text = arrayList[position].title
        holder.itemPackAthor.text = arrayList[position].author
        // The thumbnail location is MAIN_PATH, then the fixed "STIKKER/" segment, then the stored
        // thumbnail name.
        ImagesLoading.mLoadingImg(MAIN_PATH + "STIKKER/" + arrayList[position].thumbnail, holder.itemViewThums)

        holder.layoutRow.setOnClickListener {
            // Any exception thrown by the callback is logged and swallowed, so a failing tap does
            // not crash the list.
            try {
                onClickPack.onClickPack(arrayList[position].id)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeeAllHolder {
        return SeeAllHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_see_all_item, parent, false))
    }

}
