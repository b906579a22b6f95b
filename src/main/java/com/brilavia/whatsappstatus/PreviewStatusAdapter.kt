/*
 * Pages through status images in a ViewPager, one inflated item_preview view per path in
 * arrayList. instantiateItem adds the view to the container and returns that same view as the page
 * key, so isViewFromObject can match it by identity and destroyItem can remove it.
 */
package com.brilavia.whatsappstatus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.wastickerapps.R

class PreviewStatusAdapter(
    val context: Context,
    val arrayList: ArrayList<String>
) : PagerAdapter() {


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast relies on the root of item_preview being a RelativeLayout, the view that
        // instantiateItem returned.
        container.removeView(`object` as RelativeLayout)
    }

    override fun getCount(): Int {
      return arrayList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_preview, container, false) as ViewGroup
        container.addView(itemView)

        val imageview = itemView.findViewById<ImageView>(R.id.img_preview)
        imageview.visibility = View.VISIBLE
        // Images are kept in Glide's disk cache but not its memory cache, so returning to a page
        // decodes the image again from disk.
        Glide.with(context.getApplicationContext()).load(arrayList.get(position))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
           .into(itemView.findViewById<ImageView>(R.id.img_preview))
        return itemView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
       return view === `object`
    }
}
