/*
 * Fills the same see-all rows as the list-backed adapter, but from a Realm ordered collection.
 * With autoUpdate true, the base adapter listens to the collection and refreshes rows itself.
 */
package com.brilavia.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_STICKER
import com.brilavia.holder.SeeAllHolder
import com.brilavia.method.OnClickPack
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class SeeAllAdapterRealm(data: OrderedRealmCollection<TB_STICKER>?, autoUpdate: Boolean, private val onClickPack: OnClickPack) : RealmRecyclerViewAdapter<TB_STICKER, SeeAllHolder>(data, autoUpdate) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeeAllHolder {
        return SeeAllHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_see_all_item, parent, false))
    }

    override fun onBindViewHolder(holder: SeeAllHolder, position: Int) {
        // getItem can return null. The title and author lines tolerate that, but the thumbnail
        // line asserts non-null and throws if the item is missing.
        val items = getItem(position)
        holder.itemPackTitle.text = items?.title
        holder.itemPackAthor.text = items?.author
        ImagesLoading.mLoadingImg(MAIN_PATH + "STIKKER/" + items!!.thumbnail, holder.itemViewThums)
        // The listener keeps the bound item itself, not its position, when it reports the pack id.
        holder.layoutRow.setOnClickListener {
            onClickPack.onClickPack(items.id)
        }
    }


}
