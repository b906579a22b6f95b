/*
 * Lays out sticker previews as square cells a third of the given width, and passes the full image
 * URL of a tapped sticker to OnItemClick. Each bind sets the preview's visibility from the file
 * extension, loads the image from the STIKKER folder of MAIN_PATH and attaches the click listener.
 */
package com.brilavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.holder.LiveListHolder
import com.brilavia.method.OnItemClick
import com.brilavia.model.MGSTICKERS
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R

class ListAdapterStickers(
    public var arrayList: ArrayList<MGSTICKERS>,
    val width:Int,
    val onItemClick: OnItemClick
) : RecyclerView.Adapter<LiveListHolder>() {

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(liveListHolder: LiveListHolder, i: Int) {
        // Visibility is set in both branches because holders are recycled; a hidden ".png" entry
        // also cannot receive the tap.
        if (arrayList.get(i).imageUrl.endsWith(".png")) {
            liveListHolder.stickerPreviewView.visibility=View.GONE
        } else {
            liveListHolder.stickerPreviewView.visibility=View.VISIBLE
        }
        ImagesLoading.mLoadingImg(MAIN_PATH+"STIKKER/" +arrayList.get(i).imageUrl,liveListHolder.stickerPreviewView)
        liveListHolder.stickerPreviewView.setOnClickListener(View.OnClickListener {
            onItemClick.onItemClick(MAIN_PATH+"STIKKER/" + arrayList.get(i).imageUrl)
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LiveListHolder {
        val inflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val liveListHolder = LiveListHolder(inflater.inflate(R.layout.sticker_image_custom, viewGroup, false))
        val layoutParams = liveListHolder.stickerPreviewView.layoutParams
        // Integer division, so a width of 1080 gives 360-pixel sides; the size is set once for
        // each holder, when it is created.
        layoutParams.height = width / 3
        layoutParams.width = width / 3
        liveListHolder.stickerPreviewView.layoutParams=layoutParams
        return liveListHolder
    }


}
