/*
 * Lists sticker packs in a RecyclerView, with each row showing the pack name, its sticker count, a
 * strip of preview images and an add-status icon. On construction it reads the saved pack list
 * from the PACK preferences. For every custom pack it builds a GetPngs from the files in that
 * pack's sticker folder and inserts it ahead of the entries passed in. Binding a row starts a
 * background AsyncTask that asks WhitelistCheck whether the pack is added, then swaps the icon.
 * Tapping a row opens CustomDetailsPage with the pack's paths, name and id.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.brilavia.activity.CustomDetailsPage
import com.brilavia.model.GetPngs
import com.brilavia.model.Store
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.WhitelistCheck
import java.io.File
import kotlin.math.min

class GalleryAdapter
@SuppressLint("CommitPrefEdits")
constructor(val context: Context, val arrayListImage: ArrayList<GetPngs>) :
    RecyclerView.Adapter<com.brilavia.holder.Holder>() {
    // Upper bound on preview images per row; it starts at 0, so rows show no previews until
    // setMaxNumberOfStickersInARow is called with a positive value.
    private var maxNumberOfStickersInARow = 0
    private lateinit var prefs: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    // Insertion index into arrayListImage while init prepends custom packs, keeping them in loop
    // order at the head of the list.
    private var position = 0
    // Packs decoded from the SList preference, or null when nothing is stored;
    // WhiteListCheckAsyncTask reads it on a background thread to map a folder name to a pack id.
    private var packlist: MutableList<Store>? = null


    init {
        packlist = ArrayList()
        prefs = context.getSharedPreferences("PACK", MODE_PRIVATE);
        editor = context.getSharedPreferences("PACK", MODE_PRIVATE).edit();
        // getPack reads prefs, so prefs must be assigned before this call; the empty list assigned
        // above is replaced at once.
        packlist = getPack();

        if (packlist != null) {
            // Reversing first and then inserting at a rising index puts the stored order backwards
            // at the front: stored [A, B, C], all custom, gives [C, B, A] followed by the original
            // entries.
            packlist!!.reverse()
            for (i in packlist!!.indices) {
                if (packlist!![i].isCustom) {
                    val list: ArrayList<String> = ArrayList()
                    val getPngs = GetPngs()
                    getPngs.str_folder = (packlist!![i].folder)
                    getPngs.all_imgpath = list
                    getPngs.id = (packlist!![i].id)
                    // Sticker files for a custom pack live in filesDir/privodor_stickers/<id>.
                    val path = context.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + packlist!![i].id

                    // A missing folder still yields a row, with an empty path list and a count of
                    // 0.
                    if (File(path).exists()) {
                        for (file in File(path).listFiles()!!) {
                            if (!file.name.endsWith(".png")) {
                                list.add(file.absolutePath)
                            }
                        }
                        getPngs.all_imgpath = (list)
                    }
                    arrayListImage.add(position, getPngs)
                    position++
                }
            }
        }
        setHasStableIds(false)
    }

    override fun getItemCount(): Int {
        return arrayListImage.size
    }

    // Decodes the SList preference, a JSON array of Store, with Gson into a new list, and returns
    // null when the key is absent; malformed JSON makes Gson throw.
    fun getPack(): ArrayList<Store>? {
        val json = prefs.getString("SList", null)
        if (json != null) {
            val gson = Gson()
            val new = gson.fromJson(
                json,
                Array<Store>::class.java
            )
            return ArrayList(new.toList())
        }
        return null
    }

    // Reloads packlist from preferences so later whitelist lookups see newly saved packs;
    // arrayListImage and the shown rows are left unchanged and no change is notified.
    fun onResumeUpdate() {
        prefs = context.getSharedPreferences("PACK", MODE_PRIVATE);
        editor = prefs.edit();

        if (packlist != null) {
            packlist?.clear()
        }
        packlist = ArrayList()
        packlist = getPack();
    }

    fun setMaxNumberOfStickersInARow(maxNumberOfStickersInARow: Int) {
        // Only a changed value triggers a full rebind, so repeated calls with the same count do
        // nothing.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow
            notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: com.brilavia.holder.Holder, position: Int) {

        // Entries whose id is the literal string "null" are resolved by folder name through
        // packlist; any other id is checked directly.
        if (arrayListImage[position].id != "null") {
            Custom(holder).execute(arrayListImage[position].id)
        } else {
            WhiteListCheckAsyncTask(holder).execute(arrayListImage[position].str_folder)
        }

        holder.txtFolderName.text = arrayListImage[position].str_folder
        // For example, 3 paths show "3 sticker".
        holder.txtPublisher.text = arrayListImage[position].all_imgpath.size.toString() + " sticker"

        holder.layoutRow.setOnClickListener {
            context.startActivity(Intent(context, CustomDetailsPage::class.java)
                .putExtra("list", arrayListImage[position].all_imgpath)
                .putExtra("name", arrayListImage[position].str_folder)
                .putExtra("id", arrayListImage[position].id))
        }
        holder.click.setOnClickListener {
            context.startActivity(Intent(context, CustomDetailsPage::class.java)
                .putExtra("list", arrayListImage[position].all_imgpath)
                .putExtra("name", arrayListImage[position].str_folder)
                .putExtra("id", arrayListImage[position].id))
        }


        // Rows are recycled, so previews from the previous binding are cleared before new ones are
        // added.
        holder.imageList.removeAllViews()

        // A limit of 5 with 3 paths inflates 3 ImageViews; a limit of 5 with 8 paths inflates 5.
        val numberOfStoresToDisplay = min(maxNumberOfStickersInARow, arrayListImage[position].all_imgpath.size)
        for (I in 0 until numberOfStoresToDisplay) {
            val imageRow =
                LayoutInflater.from(context).inflate(R.layout.row_sticker_pack, holder.imageList, false) as ImageView
            // Loads go through the application context, so they follow the app's lifecycle rather
            // than one activity's; results are cached on disk but skip the memory cache.
            Glide.with(context.applicationContext)
                .load(
                    arrayListImage[position].all_imgpath[I]
                )
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_loading_emji).diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    ).skipMemoryCache(true)
                )
                .into(imageRow)

            holder.imageList.addView(imageRow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.brilavia.holder.Holder {
        val menuItemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.split_image_group, parent, false)
        return com.brilavia.holder.Holder(menuItemLayoutView)
    }


    // Finds the pack whose folder matches the name passed to execute and reports whether its id is
    // whitelisted; it yields false when packlist is null, no folder matches, or a
    // NullPointerException is caught.
    @SuppressLint("StaticFieldLeak")
    internal inner class WhiteListCheckAsyncTask(var holder: com.brilavia.holder.Holder) : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg strings: String): Boolean? {


            try {
                if (packlist == null) {
                    return false
                }
                for (i in packlist!!.indices) {
                    // The first pack with a matching folder decides the result, and later packs
                    // with the same folder are never checked.
                    if (packlist!![i].folder == strings[0]) {
                        return WhitelistCheck.isWhitelisted(context, packlist!![i].id)
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                return false
            }
            return false
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            // Runs on the main thread after doInBackground, which is why the holder's view can be
            // changed here.
            updateAddUI(isWhitelisted!!)
        }

        private fun updateAddUI(isWhitelisted: Boolean) {
            // Whitelisted packs show the added badge, and all others show the add icon.
            if (isWhitelisted) {
                holder.click.setImageResource(R.drawable.sticker_3rdparty_added)
            } else {
                holder.click.setImageResource(R.drawable.ic_add)
            }
        }
    }

    // Checks the whitelist directly with the pack id passed to execute, which is used for entries
    // that carry a real id.
    @SuppressLint("StaticFieldLeak")
    internal inner class Custom(var holder: com.brilavia.holder.Holder) : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg strings: String): Boolean? {
            return WhitelistCheck.isWhitelisted(context, strings[0])
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            updateAddUI(isWhitelisted!!)
        }

        private fun updateAddUI(isWhitelisted: Boolean) {
            if (isWhitelisted) {
                holder.click.setImageResource(R.drawable.sticker_3rdparty_added)
            } else {
                holder.click.setImageResource(R.drawable.ic_add)
            }
        }
    }


}
