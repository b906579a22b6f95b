/*
 * Shows the user's saved sticker packs in a RecyclerView. Each row has a name, a sticker count, a
 * strip of preview images loaded by Glide from app storage, a delete button and an add button. The
 * constructor removes from the passed-in packs list every pack whose identifier matches an id from
 * DatabaseHelper.GetCustomSticker. Delete opens a confirmation dialog and then runs DeletePackage,
 * whose OnDelete callback removes the pack from that same list and refreshes the view. Each bind
 * starts a WhiteListCheckAsyncTask that sets the add button's icon and clickability. The caller's
 * list is changed in place, so the caller sees every removal.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.asyctask.DeletePackage
import com.brilavia.holder.ListSavedHolder
import com.brilavia.method.AddToWapp
import com.brilavia.method.OnDelete
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.model.Store
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.WhitelistCheck
import fensaza.*
import java.io.File

class ListSavedAdapter(
    private val packs: ArrayList<Sticker_packs>?,
    private val activity: Activity?, private val addToWapp: AddToWapp
) :
    RecyclerView.Adapter<ListSavedHolder>() {

    /**
     * Number of preview images per row. It starts at 0, so no previews are drawn until
     * setMaxNumberOfStickersInARow gives a positive value.
     */
    private var maxNumberOfStickersInARow: Int = 0
    private val mTempPacks: ArrayList<Sticker_packs> = packs!!

    /**
     * Filled from GetCustomSticker; only each entry's id is read, and only to filter packs in
     * init.
     */
    private var mPackList: ArrayList<Store> = ArrayList()

    private var path = ""

    private val databaseHelper: DatabaseHelper
    /**
     * One callback shared by every delete dialog; DeletePackage calls it after its work finishes.
     */
    private val onDelete: OnDelete

    init {

        // Ends with a separator so a pack path is path + identifier + separator + image_file, e.g.
        // filesDir/privodor_stickers/<identifier>/<image_file>.
        path = activity!!.filesDir.toString() + File.separator + "privodor_stickers" + File.separator

        databaseHelper = DatabaseHelper(activity)
        mPackList = databaseHelper.GetCustomSticker()!!
        // Drop packs whose identifier is already stored as a custom sticker pack
        if (mPackList.size != 0) {
            try {
                // Walks indices backwards so removeAt(a) never shifts an index still to be
                // visited. With three packs where indices 2 and 1 match, 2 is removed, then 1, and
                // index 0 is untouched. The inner break stops comparing once pack a is gone.
                for (a in packs!!.indices.reversed()) {

                    for (b in mPackList.indices) {
                        if (packs[a].identifier == mPackList[b].id) {
                            packs.removeAt(a)
                            break
                        }
                    }

                }
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        onDelete = object : OnDelete {
            // ss[0] carries the deleted identifier. Only the first matching pack is removed, and
            // break ends the loop right away, because the index range was computed before the
            // removal.
            override fun onDelete(ss: Array<String>) {
                for (count in packs!!.indices) {
                    if (packs[count].identifier == ss[0]) {
                        packs.removeAt(count)
                        break
                    }
                }
                notifyDataSetChanged()
            }
        }

        setHasStableIds(false)
    }

    /**
     * Builds a full-screen confirmation dialog for the pack at position. "Yes" only starts
     * DeletePackage with that pack's identifier; the row leaves the list later, through onDelete.
     */
    private fun mCustomAlertDialog(position: Int) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_alert_bg_remove)
        DialogUtils.setupDialogWindow(dialog.window!!, R.color.dialogbg, dialog, false, true)

        val txtTitle = dialog.findViewById(R.id.txt_title_dialog) as AppCompatTextView

        txtTitle.text = activity.resources.getString(R.string.delete_alert)
        dialog.findViewById<View>(R.id.btn_no).setOnClickListener {
            // Every dismiss and show is skipped once the activity is finishing.
            if (!activity.isFinishing)
                dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            if (!activity.isFinishing) {
                dialog.dismiss()
                try {

                    val deletePackage = DeletePackage(activity, true, onDelete)
                    deletePackage.execute(packs!![position].identifier)

                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val window = DialogUtils.getDialogWindow(wm.defaultDisplay, dialog)
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (!activity.isFinishing)
            dialog.show()
    }

    @SuppressLint("StaticFieldLeak")
    inner class WhiteListCheckAsyncTask(var holder: ListSavedHolder) :
        AsyncTask<String, Void, Boolean>() {

        /**
         * Copied when the task is created during bind, so doInBackground reads a list that later
         * removals on the main thread do not change.
         */
        private val packsSnapshot: ArrayList<Sticker_packs>? = packs?.let { ArrayList(it) }
        private var packId: String? = null

        /**
         * A whitelisted pack gets the "added" icon and a non-clickable button; otherwise the add
         * icon is shown and the button is clickable.
         */
        private fun updateAddUI(isWhitelisted: Boolean) {
            if (isWhitelisted) {
                holder.imgEdit.isClickable = false
                holder.imgEdit.setImageResource(R.drawable.sticker_3rdparty_added)
            } else {
                holder.imgEdit.isClickable = true
                holder.imgEdit.setImageResource(R.drawable.ic_add)
            }
        }

        /**
         * Returns the WhitelistCheck result for the first snapshot pack whose identifier equals
         * strings[0]. It returns false when none matches or the snapshot is null. packId is kept
         * for the check in onPostExecute.
         */
        override fun doInBackground(vararg strings: String): Boolean? {
            packId = strings[0]
            if (packsSnapshot != null) {
                for (count in packsSnapshot.indices) {
                    if (packsSnapshot[count].identifier == strings[0])
                        return WhitelistCheck.isWhitelisted(activity!!, packsSnapshot[count].identifier)

                }
            }
            return false
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            // The holder may have been rebound to another pack while the check ran.
            val pos = holder.adapterPosition
            val list = packs
            // The result is dropped if the holder has no position, the list is gone, the position
            // is past the end, or the pack there has a different identifier than packId.
            if (pos == RecyclerView.NO_POSITION || list == null || pos >= list.size || list[pos].identifier != packId) return
            updateAddUI(isWhitelisted!!)
        }
    }

    override fun getItemCount(): Int {
        return packs!!.size
    }

    fun mOnDataChanged() {

        // Handler() binds to the calling thread's Looper, so the refresh runs on that thread 500
        // ms later.
        Handler().postDelayed(
            { notifyDataSetChanged() }
            , 500
        )
    }

    fun setMaxNumberOfStickersInARow(maxNumberOfStickersInARow: Int) {
        // Refreshes only on an actual change, so repeating the same value costs nothing.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow
            notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ListSavedHolder, position: Int) {

        holder.txtPackName.text = packs!![position].name

        // Shows the count followed by the word "sticker", e.g. 12 stickers give "12 sticker".
        holder.txtPublisher.text = packs[position].stickers.size.toString() + " sticker"

        holder.layoutRow.setOnClickListener {
            // The third element tells AddToWapp which view was tapped: "row" here, "button" for
            // imgEdit.
            addToWapp.onAddWapp(*arrayOf(packs[position].name, packs[position].identifier, "row"))
        }

        // A new task runs on every bind; results for a holder that was rebound meanwhile are
        // discarded in onPostExecute.
        val task = WhiteListCheckAsyncTask(holder)
        task.execute(packs[position].identifier)

        holder.imgDelete.setOnClickListener {
            mCustomAlertDialog(position)
        }
        holder.imgEdit.setOnClickListener {
            addToWapp.onAddWapp(*arrayOf(packs[position].name, packs[position].identifier, "button"))
        }

        // Holders are recycled, so previews from a previous pack must be cleared before adding new
        // ones.
        holder.stickerPacksList.removeAllViews()
        // Example: with a limit of 5 and a pack of 3 stickers, 3 previews are inflated; with a
        // limit of 0, none are.
        val min = Math.min(maxNumberOfStickersInARow, packs[position].stickers.size)
        var k = 0
        while (k < min) {
            val view = LayoutInflater.from(activity).inflate(R.layout.row_sticker_pack, holder.stickerPacksList, false)
            val imageView = view as ImageView

            // Loads path + identifier + separator + image_file, showing ic_loading until it
            // arrives. The memory cache is skipped, so images come from Glide's disk cache or the
            // file.
            Glide.with(activity!!.applicationContext)
                .load(path + packs[position].identifier + File.separator + (packs[position].stickers[k] as Stickers).image_file)
                .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(imageView)


            holder.stickerPacksList.addView(imageView)
            k++
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListSavedHolder {
        return ListSavedHolder(ViewUtils.inflate(viewGroup, R.layout.row_user_pack, viewGroup, false))
    }
}
