/*
 * Shows the user's custom sticker packs as RecyclerView rows. Pack records from
 * DatabaseHelper.GetCustomSticker are reversed and filtered to the isCustom ones, and each becomes
 * a GetPngs entry holding folder, id and the non-.png file paths under
 * filesDir/privodor_stickers/<id>. The adapter counts and binds from that list, arrayListImage.
 * The same load runs in init and in OnResume, and the onDelete callback given to DeletePackage
 * reruns OnResume. Each bind starts a background whitelist check that picks the edit or add icon,
 * and the visible icon decides whether a row tap goes to onSenToWP or onStartActivity.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.asyctask.DeletePackage
import com.brilavia.holder.UserStickerHolder
import com.brilavia.method.OnDelete
import com.brilavia.method.OnSenToWP
import com.brilavia.method.OnStartActivity
import com.brilavia.model.GetPngs
import com.brilavia.model.Store
import com.brilavia.wastickerapps.DatabaseHelper
import com.brilavia.wastickerapps.R
import com.brilavia.wastickerapps.WhitelistCheck
import java.io.File
import java.util.Collections
import kotlin.math.min
import fensaza.DialogUtils

class UserStickerAdapter(
    context: Activity?,
    onStartActivity: OnStartActivity,
    onSenToWP: OnSenToWP
) : RecyclerView.Adapter<UserStickerHolder>() {
    /**
     * May be null. AlertDialog, EditDialog, OnResume and the whitelist task dereference it with
     * !!, so they need a live activity.
     */
    internal var context: Activity? = context
    /**
     * Caps the preview images per row. The setter rebinds all rows only when the value changes,
     * and the default 0 draws no previews, since the bind loop runs min(0, n) times.
     */
    var maxNumberOfStickersInARow: Int = 0
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    internal var onStartActivity: OnStartActivity = onStartActivity
    internal var onSenToWP: OnSenToWP = onSenToWP
    /**
     * Database records, reversed in place. Rows are built from arrayListImage, not from this list
     * directly.
     */
    internal var mPackList: List<Store>? = ArrayList()
    /**
     * One entry per custom pack, in reversed database order; every adapter position indexes this
     * list.
     */
    internal var arrayListImage: ArrayList<GetPngs>? = ArrayList()
    internal var databaseHelper: DatabaseHelper
    /**
     * Next insertion index while loading. It starts at 0 and OnResume resets it to 0, so after a
     * load it equals the number of custom packs.
     */
    internal var position = 0
    internal var onDelete: OnDelete
   

    init {
        databaseHelper = DatabaseHelper(context)
        mPackList = databaseHelper.GetCustomSticker()
        if (mPackList != null) {
            // Reverses in place, so database order A, B, C shows as rows C, B, A; if B is not
            // custom, the rows are C, A.
            Collections.reverse(mPackList!!)
            for (i in 0 until mPackList!!.size) {
                if (mPackList!![i].isCustom) {
                    val all_files: ArrayList<String> = ArrayList()
                    val getPngs = GetPngs()
                    getPngs.str_folder = (mPackList!![i].folder)
                    getPngs.all_imgpath = (all_files)
                    getPngs.id = (mPackList!![i].id)
                    // Pack files live under filesDir/privodor_stickers/<pack id>. If that folder
                    // is missing, the row still appears with an empty file list.
                    val allImageDirectory =
                        context?.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + mPackList!![i].id
                    if (File(allImageDirectory).exists()) {
                        val listFile: Array<File> = File(allImageDirectory).listFiles()!!
                        // Every file in the pack folder except the .png ones
                        for (aListFile in listFile) {
                            if (!aListFile.name.endsWith(".png")) {
                                all_files.add(aListFile.absolutePath)
                            }
                        }
                        getPngs.all_imgpath = (all_files)
                    }
                    // Inserting at position, which always equals the current size, appends and
                    // keeps the reversed order.
                    arrayListImage!!.add(position, getPngs)
                    position++
                }
            }
        }

        // Whatever array DeletePackage passes is ignored; the whole list is reloaded from the
        // database.
        onDelete = object : OnDelete {
            override fun onDelete(s: Array<String>) {
                OnResume("")
            }

        }
        // Without stable ids, notifyDataSetChanged rebinds every visible row.
        setHasStableIds(false)
    }

    /**
     * Asks before deleting the pack at the given row. The Yes handler reads
     * arrayListImage[position].id at click time, so a reload in between may point it at another
     * entry or out of range, which the catch prints. The dialog is dismissed only when the
     * activity is not finishing.
     */
    internal fun AlertDialog(position: Int) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_alert_bg_remove)
        DialogUtils.setupDialogWindow(dialog.window!!, R.color.dialogbg, dialog, false, true)
        val txt_title_dialog = dialog.findViewById<AppCompatTextView>(R.id.txt_title_dialog)
        txt_title_dialog.text = context!!.resources.getString(R.string.delete_alert)
        dialog.findViewById<View>(R.id.btn_no).setOnClickListener { if (context != null && !context!!.isFinishing) dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            try {
                if (context == null) return@setOnClickListener
                if (!context!!.isFinishing) {
                    // Starts the delete with onDelete, so the list reloads through OnResume
                    // whenever DeletePackage invokes the callback.
                    DeletePackage(context, true, onDelete).execute(arrayListImage!![position].id)
                    dialog.dismiss()
                }
            } catch (err: IndexOutOfBoundsException) {
                err.printStackTrace()
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
        // The window returned by DialogUtils is forced non-null and stretched to full screen
        // before the dialog is shown.
        val window: Window = DialogUtils.getDialogWindow(
            (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay,
            dialog
        )!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
    }

    /**
     * Offers a text-sticker option. The text button passes onStartActivity the same folder,
     * "true", id and file list as a row tap, but with mode "TEXT" instead of "IMG". The
     * add-sticker button only dismisses.
     */
    internal fun EditDialog(position: Int) {
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_edit)
        DialogUtils.setupDialogWindow(dialog.window!!, R.color.dialogbg, dialog, false, true)
        dialog.findViewById<View>(R.id.btn_add_sticker).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_add_text_sticker).setOnClickListener {
            onStartActivity.onStartActivity(
                arrayListImage!![position].str_folder,
                "true",
                arrayListImage!![position].id,
                arrayListImage!![position].all_imgpath,
                "TEXT"
            )
            dialog.dismiss()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        val window: Window = DialogUtils.getDialogWindow(
            (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay,
            dialog
        )!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
    }

    /**
     * The arguments are ignored. It rebuilds both lists from scratch with the same steps as init
     * and then notifies the view.
     */
    fun OnResume(vararg strings: String?) {
        position = 0
        mPackList = ArrayList()
        arrayListImage = ArrayList()
        mPackList = databaseHelper.GetCustomSticker()
        if (mPackList != null) {
            Collections.reverse(mPackList!!)

            for (i in 0 until mPackList!!.size) {
                if (mPackList!![i].isCustom) {
                    val all_files = ArrayList<String>()
                    val getPngs = GetPngs()
                    getPngs.str_folder = mPackList!![i].folder
                    getPngs.all_imgpath = all_files
                    getPngs.id = mPackList!![i].id

                    val allImageDirectory =
                        context!!.filesDir.toString() + File.separator + "privodor_stickers" + File.separator + mPackList!![i].id
                    if (File(allImageDirectory).exists()) {
                        val listFile = File(allImageDirectory).listFiles()
                        for (aListFile in listFile!!) {
                            if (!aListFile.name.endsWith(".png")) {
                                all_files.add(aListFile.absolutePath)
                            }
                        }
                        getPngs.all_imgpath = all_files
                    }

                    arrayListImage!!.add(position, getPngs)
                    position++
                }
            }
        } else {
            arrayListImage = ArrayList()
            mPackList = ArrayList()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (arrayListImage == null) {
            0
        } else {
            arrayListImage!!.size
        }
    }
    val pack: ArrayList<Store>?
        get() = null

    /**
     * Listeners capture the bind-time position and read the list when clicked. After a reload they
     * act on whatever entry sits at that index, and the try blocks in several handlers catch an
     * index that has gone out of range.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UserStickerHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.txtPackName.text = arrayListImage!![position].str_folder
        // Counts only the non-.png files found, so a folder with three .webp files and one .png
        // shows "3 stickers".
        holder.txtPublisher.text = "${arrayListImage!![position].all_imgpath.size} stickers"
        val buttonResourceId = R.drawable.ic_edit_sticker

        holder.imgEdit.setImageResource(buttonResourceId)
        // Runs on the shared thread pool so several rows can be checked at once. Until it
        // finishes, a recycled holder keeps the icon visibility from its previous bind.
        WhiteListCheckAsyncTask(holder).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            arrayListImage!![position].id
        )

        // updateAddUI shows the add icon only for packs that are not whitelisted, so for those a
        // tap sends the pack id and folder through onSenToWP; otherwise it opens the pack in "IMG"
        // mode.
        holder.layoutRow.setOnClickListener {
            if (holder.imgAdd.visibility == View.VISIBLE) {
                onSenToWP.onSendWp(
                    *arrayOf(
                        arrayListImage!![position].id,
                        arrayListImage!![position].str_folder
                    )
                )
            } else {
                try {
                        onStartActivity.onStartActivity(
                            arrayListImage!![position].str_folder, "true",
                            arrayListImage!![position].id,
                            arrayListImage!![position].all_imgpath, "IMG"
                        )

                } catch (err: IndexOutOfBoundsException) {
                    err.printStackTrace()
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
        }
        holder.imgAdd.setOnClickListener {
            onSenToWP.onSendWp(
                *arrayOf(
                    arrayListImage!![position].id,
                    arrayListImage!![position].str_folder
                )
            )
        }
        // Holders are recycled, so previews from the previous pack must be removed before new ones
        // are added.
        holder.stickerPacksList.removeAllViews()
        // With a cap of 5, a pack of 3 files draws 3 previews and a pack of 8 draws its first 5.
        for (i in 0 until min(
            maxNumberOfStickersInARow,
            arrayListImage!![position].all_imgpath.size
        )) {
            val sticker = LayoutInflater.from(context)
                .inflate(R.layout.row_sticker_pack, holder.stickerPacksList, false) as ImageView
            // Uses the application context, so loads are not tied to the activity's lifecycle.
            // Skipping the memory cache makes every bind load again from the disk cache or the
            // file, with the placeholder shown meanwhile.
            Glide.with(context!!.applicationContext)
                .load(arrayListImage!![position].all_imgpath[i])
                .apply(
                    (RequestOptions()).placeholder(R.drawable.ic_loading_emji)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true)
                ).into(sticker)
            holder.stickerPacksList.addView(sticker)
        }
        holder.imgDelete.setOnClickListener {
            // Opens the confirmation only while the list holds at least one pack.
            if(arrayListImage!=null) {
                if (arrayListImage!!.size != 0) {
                    try{
                        AlertDialog(position)
                    } catch (err: IndexOutOfBoundsException) {
                        err.printStackTrace()
                    } catch (err: Exception) {
                        err.printStackTrace()
                    } }
            }
        }
        // Same action as a row tap on a whitelisted pack: opens the pack in "IMG" mode.
        holder.imgEdit.setOnClickListener {
            Log.e("----------", "-------setOnClickListener-------")

            try{ onStartActivity.onStartActivity(
                arrayListImage!![position].str_folder, "true",
                arrayListImage!![position].id,
                arrayListImage!![position].all_imgpath, "IMG"
            )}catch (err: IndexOutOfBoundsException) {
                err.printStackTrace()
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }
    /**
     * Inner, so it reads the adapter's current list and context. packId records which pack the
     * check was for, so the result can be matched against what the holder shows when it completes.
     */
    inner class WhiteListCheckAsyncTask(var holder: UserStickerHolder) :
        AsyncTask<String?, Void?, Boolean?>() {
        private var packId: String? = null

        override fun doInBackground(vararg strings: String?): Boolean? {
            packId = strings[0]
            Process.setThreadPriority(-8)
            return WhitelistCheck.isWhitelisted(context!!, strings[0])
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            // The holder may have been rebound to another pack while the check ran.
            val pos = holder.adapterPosition
            val list = arrayListImage
            // Discards the result if the holder is detached, if the list has shrunk below its
            // position, or if the row now shows another pack. A holder rebound from pack X to pack
            // Y ignores X's result, because list[pos].id is then Y.
            if (pos == RecyclerView.NO_POSITION || list == null || pos >= list.size || list[pos].id != packId) return
            updateAddUI(isWhitelisted!!)
        }

        /**
         * Whitelisted packs get the edit icon; the others get the add icon, which also switches
         * the row tap to sending.
         */
        private fun updateAddUI(isWhitelisted: Boolean) {
            if (isWhitelisted) {
                holder.imgEdit.visibility = View.VISIBLE
                holder.imgAdd.visibility = View.GONE
            } else {
                holder.imgEdit.visibility = View.GONE
                holder.imgAdd.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Inflates with the parent for layout params but does not attach, since RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): UserStickerHolder {
        @SuppressLint("InflateParams") val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.row_user_pack, viewGroup, false)
        return UserStickerHolder(view)
    }
}
