/*
 * Shows a grid of sticker images from string sources and marks which ones are selected, using
 * hashMap as the shared selection state. Each bind sets the mark and background from the map,
 * loads the image with Glide and attaches a tap handler. The handler counts the selected entries
 * before it decides what to do. Adding updates the map and views here and then calls itemClick.
 * Removal is handed to onItemRemove with the tag "all", and that callback handles the map and the
 * views.
 */
package com.brilavia.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.method.OnItemClick
import com.brilavia.method.OnItemRemove
import com.brilavia.wastickerapps.R
import fensaza.ViewUtils

class ListAllImagesAdapter(internal var context: Context, internal var stringArrayList: ArrayList<String>, private val cellSize: Int, private val cellPadding: Int, internal var itemClick: OnItemClick, internal var hashMap: HashMap<String, Boolean>, internal var onItemRemove: OnItemRemove) : RecyclerView.Adapter<ListAllImagesAdapter.AllImgHolder>() {

    private var cellLimit: Int = 0

    override fun getItemCount(): Int {
        return stringArrayList.size
    }



    /**
     * Counts the list entries whose map value is true; missing or false entries are skipped, and a
     * source listed twice counts twice. Example: list [a, b, c] with map {a: true, b: false} gives
     * 1. It scans the whole list on every tap.
     */
    internal fun mGetAddStckSize(): Int {
        var mStckSize = 0
        for (i in stringArrayList.indices) {
            if (hashMap.containsKey(stringArrayList[i])) {
                if (hashMap[stringArrayList[i]]!!)
                    mStckSize += 1

            }
        }
        Log.e("xxxxxxxxxx ", "--------->>> size $mStckSize")
        return mStckSize
    }


    override fun onBindViewHolder(holder: AllImgHolder, position: Int) {

        if (hashMap.size != 0) {
            // Only a true value shows the mark and the framed background; a false or missing entry
            // gets the transparent background and a hidden mark.
            if (hashMap.containsKey(stringArrayList[position])) {
                if (hashMap[stringArrayList[position]]!!) {
                    holder.imgAdded.visibility = View.VISIBLE
                    holder.imageView.background = context.resources.getDrawable(R.drawable.bg_img_rect)
                } else {
                    holder.imageView.background = context.resources.getDrawable(R.drawable.bg_img_rect_tran)
                    holder.imgAdded.visibility = View.INVISIBLE
                }
            } else {
                holder.imageView.background = context.resources.getDrawable(R.drawable.bg_img_rect_tran)
                holder.imgAdded.visibility = View.INVISIBLE
            }
        }


        // With skipMemoryCache(true), each bind reloads the image from Glide's disk cache or its
        // source rather than from memory.
        Glide.with(context.applicationContext)
                .load(stringArrayList[position])
                .apply(RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(holder.imageView)
        holder.imageView.setOnClickListener {
            // A pack holds at most 30 stickers; at the limit only removal is allowed
            if(mGetAddStckSize() < 30){
                // Selection is read from the mark's visibility, not from the map, so the two must
                // stay in step. The position used is the one captured at bind time.
                if (holder.imgAdded.visibility == View.INVISIBLE) {
                    holder.imageView.background = context.resources.getDrawable(R.drawable.bg_img_rect)
                    holder.imgAdded.visibility = View.VISIBLE
                    hashMap.put(stringArrayList[position], true)
                    itemClick.onItemClick(stringArrayList[position])
                } else {
                    onItemRemove.onItemRemove(position, "all")
                }
            } else{
                if (holder.imgAdded.visibility == View.VISIBLE) {
                    onItemRemove.onItemRemove(position, "all")
                } else {
                    // Shown only when 30 or more are already selected and the tapped cell is
                    // unselected.
                    Toast.makeText(context, "Sticker pack sticker count should be between 3 to 30", Toast.LENGTH_SHORT).show()
                }

            }


        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AllImgHolder {
        val itemView = ViewUtils.inflate(viewGroup, R.layout.sticker_image_pack, viewGroup, false)
        val holder = AllImgHolder(itemView)

        // Applying cellSize to both width and height makes every cell a square, with cellPadding
        // on all four sides.
        val layoutParams = holder.imageView.layoutParams
        layoutParams.width = cellSize
        layoutParams.height = cellSize
        holder.imageView.layoutParams = layoutParams
        holder.imageView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)

        return AllImgHolder(itemView)
    }

    inner class AllImgHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.sticker_preview)
        /**
         * The overlay that marks a cell as selected.
         */
        var imgAdded: ImageView = itemView.findViewById(R.id.img_added)

    }
}
