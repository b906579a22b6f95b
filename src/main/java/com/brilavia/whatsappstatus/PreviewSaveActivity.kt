/*
 * Previews the saved images and videos from getArralistSave in the same pager layout through
 * PreviewFragStateAdapter, starting at the "int_position" extra, with a delete button in place of
 * save. Share and repost choose a video or image MIME type from the current page's path and send a
 * FileProvider URI through ACTION_SEND. Delete asks for confirmation, removes the file and its
 * MediaStore row through deleteFileFromMediaStore, then closes the activity.
 */
package com.brilavia.whatsappstatus

import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentStatePagerAdapter
import com.brilavia.utility.getArralistSave
import com.brilavia.wastickerapps.R
import kotlinx.android.synthetic.main.activity_preview_status.*
import java.io.File
import java.io.IOException

class PreviewSaveActivity : AppCompatActivity() {

    var int_position = 0

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var myAdapter: PreviewFragStateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_status)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        this.window.apply {
            val decorView = this.decorView
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }


        int_position = intent.getIntExtra("int_position", 0)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT puts only the visible page's fragment in the
        // resumed state, and its neighbours stay merely started.
        myAdapter = PreviewFragStateAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, getArralistSave())
        view_pager_preview.adapter = myAdapter
        view_pager_preview.currentItem = int_position

        // Reuses the preview layout, swapping the save button for delete.
        btn_delete.visibility = View.VISIBLE
        btn_save.visibility = View.GONE

        btn_share_status.setOnClickListener {
            val path = getArralistSave()[view_pager_preview.currentItem]
            if (path.contains(".mp4")) {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "video/*"
                val file = File(path)
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                startActivity(Intent.createChooser(share, "Share Video"))
            } else {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                val file = File(path)
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                startActivity(Intent.createChooser(share, "Share Video"))
            }
        }

        btn_repost.setOnClickListener {
            val path = getArralistSave()[view_pager_preview.currentItem]
            if (path.contains(".mp4")) {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "video/*"
                val file = File(path)
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                // Limits the chooser to that one package; otherwise this matches the share branch.
                share.setPackage("com.whatsapp")
                startActivity(Intent.createChooser(share, "Share Video"))
            } else {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                val file = File(path)
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                share.setPackage("com.whatsapp")
                startActivity(Intent.createChooser(share, "Share Video"))
            }
        }

        btn_delete.setOnClickListener {
            deleteImagOrVideo()
        }
    }

    /**
     * Builds the confirmation dialog. Nothing is deleted unless Yes is pressed, and No or a cancel
     * only dismisses it.
     */
    fun deleteImagOrVideo() {
        var alertDialog: AlertDialog? = null
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete")
        builder.setMessage("Are you sure you want to delete?")
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
            alertDialog!!.dismiss()
            // Read when Yes is pressed, so the page on screen at that moment is the one deleted.
            val path = getArralistSave()[view_pager_preview.currentItem]
            val file = File(path)
            // The "Deleted" toast and finish() follow even when the file was already gone or
            // delete() returned false.
            if (file.exists()) {
                file.delete()
                // Removes the file's row from the MediaStore index as well as the file itself.
                deleteFileFromMediaStore(contentResolver, file)
            }
            val toast = Toast.makeText(applicationContext,"Deleted", Toast.LENGTH_LONG)
            toast.show()
            // Closes the preview instead of refreshing the pager, whose list was built once in
            // onCreate.
            finish()
        })
        builder.setNegativeButton("No") { _, _ -> alertDialog!!.dismiss() }
        alertDialog = builder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * Deletes rows in the external Files table whose DATA column equals the file's path. It tries
     * the canonical path first, and tries the absolute path only when that matched nothing and the
     * two paths differ, for example when the path runs through a symbolic link.
     */
    fun deleteFileFromMediaStore(contentResolver: ContentResolver, file: File) {
        // Falls back to the absolute path if resolving the canonical one fails. The two paths are
        // then equal, so the retry below is skipped.
        var canonicalPath = try {
            file.canonicalPath
        } catch (e: IOException) {
            file.absolutePath
        }
        // The "external" Files URI covers files of every media type, not only images or videos.
        val uri: Uri = MediaStore.Files.getContentUri("external")
        // The path is bound as a selection argument, so quotes or other special characters in file
        // names need no escaping.
        val result: Int = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", arrayOf(canonicalPath))
        if (result == 0) {
            val absolutePath: String = file.absolutePath
            if (absolutePath != canonicalPath) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", arrayOf(absolutePath))
            }
        }
    }
}
