/*
 * Shows one row per sticker folder, each with a nested four-column grid of its images (through
 * GalleryAdapterFolder), a label giving the folder name and sticker count, and an icon. Tapping a
 * row or its icon opens CustomDetailsPage for that folder. Saved packs are read as a JSON array of
 * Store from the "PACK" preferences under "SList", and onResumeUpdate reloads them. On each bind a
 * background task looks up the folder's saved pack and sets the icon from
 * WhitelistCheck.isWhitelisted, dropping results for rows that have since been rebound.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.brilavia.activity.CustomDetailsPage
import com.brilavia.model.ListImages
import com.brilavia.model.Store
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.WhitelistCheck

import java.util.Arrays

class TrendNowAdapter(
    internal var context: Context,
    internal var arrayListImage: List<ListImages>
) :
    RecyclerView.Adapter<TrendNowAdapter.Holder>() {
    lateinit var prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var adapterFolder: GalleryAdapterFolder
    /**
     * Saved packs from the last load, or null when no "SList" entry exists.
     */
    var packlist: MutableList<Store>? = null
    var intPosition: Int = 0

    override fun getItemCount(): Int {
        return arrayListImage.size
    }

    init {
        packlist = ArrayList<Store>()
        prefs = context.getSharedPreferences("PACK", Context.MODE_PRIVATE)
        this.editor = context.getSharedPreferences("PACK", Context.MODE_PRIVATE).edit()
        // prefs must be assigned before this call, since getPack reads the lateinit prefs field.
        packlist = getPack()
        setHasStableIds(false)
    }

    /**
     * Returns null rather than an empty list when nothing is saved; otherwise Gson parses the
     * stored array into Store objects and the result is wrapped in a mutable ArrayList.
     */
    fun getPack(): ArrayList<Store>? {
        val sharedpreferences: SharedPreferences = prefs
        val gson = Gson()
        var arrPackageListNew1: ArrayList<Store>? = null
        val json = sharedpreferences.getString("SList", null)
        if (json != null) {
            val arrPackageList = gson.fromJson(json, Array<Store>::class.java)
            arrPackageListNew1 = ArrayList<Store>(Arrays.asList(*arrPackageList))
        }
        return arrPackageListNew1
    }

    fun onResumeUpdate() {

        prefs = context.getSharedPreferences("PACK", Context.MODE_PRIVATE)
        this.editor = context.getSharedPreferences("PACK", Context.MODE_PRIVATE).edit()
        // Clearing the old list does not disturb running whitelist tasks, because each task copies
        // packlist when it is created.
        if (packlist != null) {
            packlist!!.clear()
        }
        packlist = ArrayList<Store>()

        packlist = getPack()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {

        // A new four-column vertical grid manager is set on the nested list every time the row is
        // bound.
        holder.recyclerView.setLayoutManager(
            GridLayoutManager(
                context,
                4,
                GridLayoutManager.VERTICAL,
                false
            )
        ) //Number of columns.

        // The folder name passed here is later compared with the row's current folder, so a late
        // result is only applied if the row still shows this folder.
        WhiteListCheckAsyncTask(holder).execute(arrayListImage[position].foldername)

        // This field is overwritten on each bind, so it holds the adapter of the most recently
        // bound row.
        adapterFolder =
            GalleryAdapterFolder(
                context,
                arrayListImage.get(position).stickersPath,
                arrayListImage.get(position).foldername,
                "null"
            )
        // Setting Grid View to show images
        holder.recyclerView.setAdapter(adapterFolder)

        // For example, folder "Cats" with 12 paths shows "Cats  . 12 sticker".
        holder.txtFolderName.setText(
            arrayListImage.get(position).foldername + "  . " + arrayListImage.get(
                position
            ).stickersPath.size + " sticker"
        )

        // The row and the icon start the same screen, passing the folder's paths as "list", its
        // name as "name" and the text "null" as "id".
        holder.layout_row.setOnClickListener(View.OnClickListener {
            context.startActivity(
                Intent(
                    context,
                    CustomDetailsPage::class.java
                ).putStringArrayListExtra("list", arrayListImage.get(position).stickersPath)
                    .putExtra("name", arrayListImage.get(position).foldername)
                    .putExtra(
                        "id",
                        "null"
                    )
            )
        })

        holder.click.setOnClickListener(View.OnClickListener {
            context.startActivity(
                Intent(
                    context,
                    CustomDetailsPage::class.java
                ).putStringArrayListExtra("list", arrayListImage.get(position).stickersPath)
                    .putExtra("name", arrayListImage.get(position).foldername)
                    .putExtra(
                        "id",
                        "null"
                    )
            )
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.split_image_group, parent, false)

        return Holder(view)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtFolderName: TextView = itemView.findViewById(R.id.txt_publisher)
        var click: ImageView = itemView.findViewById(R.id.click)
        var layout_row: LinearLayout = itemView.findViewById(R.id.layoutRow)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview_folder)
    }


    inner class WhiteListCheckAsyncTask(var holder: Holder) : AsyncTask<String, Void, Boolean>() {

        // Copy of the saved packs taken on the main thread when the task is created.
        private val packs: List<Store>? = packlist?.toList()
        private var folderName: String? = null

        /**
         * Returns the whitelist state of the first saved pack whose folder equals the name, or
         * false when no packs are saved or none match.
         */
        override fun doInBackground(vararg strings: String): Boolean? {
            folderName = strings[0]
            if (packs != null) {
                for (i in 0..packs.size - 1) {
                    if (packs.get(i).folder == strings[0]) {
                        return WhitelistCheck.isWhitelisted(context, packs.get(i).id)
                    }
                }
            }
            return false
        }

        override fun onPostExecute(result: Boolean?) {
            // The holder may have been rebound to another folder while the check ran.
            val pos = holder.adapterPosition
            // Skips the update when the holder is detached, its position is past the list end, or
            // it now shows a different folder.
            if (pos == RecyclerView.NO_POSITION || pos >= arrayListImage.size || arrayListImage[pos].foldername != folderName) return
            updateAddUI(result!!)
        }

        /**
         * Shows the added icon for a whitelisted pack and the plain add icon otherwise.
         */
        private fun updateAddUI(isWhitelisted: Boolean) {
            if (isWhitelisted) {
                holder.click.setImageResource(R.drawable.sticker_3rdparty_added)
            } else {
                holder.click.setImageResource(R.drawable.ic_add)
            }
        }
    }

}
