/*
 * Shows the saved sticker packs listed in a JSON file in the app's private files folder, and sends
 * a chosen pack either to the download screen or to WhatsApp. When the view is created, it sets a
 * one-column list, reads and parses the file into the shared AppUtility pack list, and builds the
 * adapter from a copy of that list. A layout listener then sets how many preview images each row
 * shows, based on the measured width of an item. The adapter calls back into onAddWapp, and a
 * successful WhatsApp result or a resume refreshes the adapter.
 */
package com.brilavia.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.brilavia.activity.DownloadingData
import com.brilavia.adapter.ListSavedAdapter
import com.brilavia.holder.ListSavedHolder
import com.brilavia.method.AddToWapp
import com.brilavia.model.PrivodorStickerPack
import com.brilavia.utility.AppUtility
import com.brilavia.utility.LoaderHelper
import com.brilavia.wastickerapps.R
import java.io.File

class SavedPackFragment: Fragment(), AddToWapp {

    /**
     * Stays null until a file with at least one pack has been parsed, so every later use depends
     * on a load having happened.
     */
    private var adapter: ListSavedAdapter? = null
    internal var gridLayoutManager: GridLayoutManager? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object {
        const val TAG: String = "StickerPackList"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_downloaded, container, false)
    }

    override fun onResume() {
        super.onResume()
        // No packs have been loaded yet, so there is nothing to refresh.
        if (adapter != null) {
            adapter!!.mOnDataChanged()
        }
    }

    override fun onDestroyView() {
        // The view has left the window by now, so the listener is removed from the window's observer.
        layoutListener?.let { requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A span count of 1 gives one pack per row; the column count worked out later is the
        // number of previews inside a row, not the grid span.
        gridLayoutManager = GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.sticker_pack_list).layoutManager = gridLayoutManager
        // The listener stays until the view is destroyed, so the column count is recomputed on every layout pass.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recalculateColumnCount()
            }
        }
        layoutListener = listener
        requireView().findViewById<RecyclerView>(R.id.sticker_pack_list).getViewTreeObserver().addOnGlobalLayoutListener(listener)
        // The shared list is emptied before reading, so a missing or unparsable file leaves no
        // packs from an earlier load behind.
        if (AppUtility.mPrivodorStickerArray.isNotEmpty()) {
            AppUtility.mPrivodorStickerArray.clear()
        }
        val filepath: String = requireActivity().filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"
        if (File(filepath).exists()) {
            try {
                val json: String = LoaderHelper.getJson(activity , requireActivity().filesDir.toString() + File.separator + "privodor_stickers" + File.separator + "contents.json")
                val privodor: PrivodorStickerPack = Gson().fromJson(json, PrivodorStickerPack::class.java)
                AppUtility.mPrivodorStickerArray = privodor.sticker_packs
                if (AppUtility.mPrivodorStickerArray.isNotEmpty()) {
                    // The adapter gets its own copy of the list and this fragment as its AddToWapp
                    // callback.
                    adapter = ListSavedAdapter(ArrayList(AppUtility.mPrivodorStickerArray) , activity , this)
                }
                requireView().findViewById<RecyclerView>(R.id.sticker_pack_list).setAdapter(adapter)
            } catch (exception: JsonSyntaxException) {
                exception.printStackTrace()
            } catch (exception: NullPointerException) {
                exception.printStackTrace()
            } catch (exception: IllegalStateException) {
                exception.printStackTrace()
            }
        }
    }

    // Fits as many sticker previews in a row as the first visible item's width allows.
    private fun recalculateColumnCount() {
        try {
            val previewSize: Int = resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
            val firstVisibleItemPosition: Int = gridLayoutManager!!.findFirstVisibleItemPosition()
            val stickerPackListItemViewHolder: ListSavedHolder = requireView().findViewById<RecyclerView>(R.id.sticker_pack_list).findViewHolderForAdapterPosition(firstVisibleItemPosition) as ListSavedHolder?
                    ?: return
            val width: Int = stickerPackListItemViewHolder.stickerPacksList.getMeasuredWidth()
            // For example, a 500 px row with 96 px previews gives 5 previews, and a row narrower
            // than one preview still gets 1; the count is then capped by
            // STICKER_PREVIEW_DISPLAY_LIMIT.
            val numColumns: Int = Math.max(width / previewSize, 1)
            val limit: Int = Math.min(AppUtility.STICKER_PREVIEW_DISPLAY_LIMIT, numColumns)
            adapter!!.setMaxNumberOfStickersInARow(limit)
        } catch (exception1: Resources.NotFoundException) {
            exception1.printStackTrace()
        } catch (exception2: IllegalStateException) {
            exception2.printStackTrace()
        } catch (exception3: Exception) {
            exception3.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is the request code that onAddWapp uses when it asks WhatsApp to add a pack.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                adapter!!.mOnDataChanged()
            }
        }
    }

    /**
     * strings[0] is the pack name, strings[1] is its id, and strings[2] picks the action; at least
     * three values are needed. The value "row" opens the download screen, and any other value asks
     * WhatsApp to add the pack.
     */
    override fun onAddWapp(vararg strings: String) {
        if(strings[2] == "row") {
            startActivity(Intent(activity, DownloadingData::class.java).putExtra("title", strings[0]).putExtra("id", strings[1]))
        }else{
            val intent: Intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra("sticker_pack_id", strings[1])
            // WhatsApp reads the pack's contents through this content provider authority, using
            // the given id.
            intent.putExtra("sticker_pack_authority", "com.brilavia.wastickerapps.stickercontentprovider")
            intent.putExtra("sticker_pack_name", strings[0])
            try {
                startActivityForResult(intent, 200)
            } catch (exception: ActivityNotFoundException){
                // If no installed app handles the enable action, a message is shown instead of
                // crashing.
                Toast.makeText(activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
            }
        }
    }
}
