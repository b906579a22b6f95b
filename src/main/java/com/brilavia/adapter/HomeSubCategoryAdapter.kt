/*
 * Binds each sticker pack from a Realm result set to a row showing its title, author and
 * thumbnail, and sends taps to OnClickHomeAdapter with the pack's ID and TITLE. The "new" badge
 * comes from parsing the pack DATE and WaDate's current date with the shared format and comparing
 * the day count WaDate computes for them. onBindViewHolder sets every view it uses on each bind,
 * so a recycled row keeps nothing from the pack it showed before.
 */
package com.brilavia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.MyApp
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_STICKER
import com.brilavia.holder.HomSubCategoryHolder
import com.brilavia.method.OnClickHomeAdapter
import com.brilavia.utility.ImagesLoading
import com.brilavia.utility.WaDate
import com.brilavia.wastickerapps.R
import io.realm.RealmResults
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import androidx.recyclerview.widget.RecyclerView

class HomeSubCategoryAdapter(
    var data: RealmResults<TB_STICKER>,
    private val onClickHomeAdapter: OnClickHomeAdapter
) : RecyclerView.Adapter<HomSubCategoryHolder>() {

    /**
     * The pack DATE and WaDate.currentDate are both parsed with this one pattern, so both must be
     * stored in it. "HH" reads the hour on a 24-hour clock.
     */
    var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HomSubCategoryHolder, position: Int) {
        val items = data[position]
        holder.itemPackTitle.text = items?.TITLE
        holder.itemPackAthor.text = items?.AUTHOR
        // The thumbnail lives under the STIKKER folder of MAIN_PATH; a null item or THUMBNAIL is
        // joined into the URL as the text "null".
        val imageUrl = MAIN_PATH + "STIKKER/" + items?.THUMBNAIL
        ImagesLoading.mLoadingImg(imageUrl, holder.itemViewThums)
        // The listener captures this bind's item, so a null ID or TITLE throws only when the row
        // is tapped, not while binding.
        holder.layoutRow.setOnClickListener { v: View? ->
            onClickHomeAdapter.onClickSinglePack(
                items?.ID ?: throw IllegalStateException("Required value was null."),
                items?.TITLE ?: throw IllegalStateException("Required value was null.")
            )
        }

        // Packs younger than two days get the "new" tag
        var day = 3
        // A null or unparseable DATE, or a null current date, keeps day at 3, which hides the tag.
        try {
            var d2 = format.parse(items?.DATE ?: throw IllegalStateException("Required value was null."))
                ?: throw IllegalStateException("Required value was null.")
            val d1 = format.parse(WaDate.getCurrentDate() ?: throw IllegalStateException("Required value was null."))
                ?: throw IllegalStateException("Required value was null.")
            // The pack date goes first and the current date second; the result is cut to Int, so 0
            // or 1 shows the badge while 2 or more, like the fallback 3, hides it.
            day = WaDate.getDifferenceDays(d2, d1).toInt()
        } catch (e: IllegalStateException) {
            day = 3
        } catch (e: ParseException) {
            day = 3
        }
        if (day < 2) {
            holder.tagNew.visibility=View.VISIBLE
            // The badge drawable is cached on disk but skips the memory cache on every bind.
            Glide.with(Objects.requireNonNull(MyApp.myAppInstant.appContext)).load(R.drawable.ic_new)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.tagNew)
        }else{
            // Hiding the badge here is needed because a recycled holder may still show it from a
            // newer pack.
            holder.tagNew.visibility=View.GONE

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomSubCategoryHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.row_cat_item, parent, false)
        return HomSubCategoryHolder(view)
    }


}
