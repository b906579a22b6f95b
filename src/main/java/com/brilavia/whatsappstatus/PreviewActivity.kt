/*
 * Shows the image paths from getArralistImage in a full-screen ViewPager, starting at the
 * "int_position" extra, and offers save, share and repost for the page on screen. Each button
 * reads the list at view_pager_preview.currentItem when clicked, so it acts on the visible page,
 * not the start page. Save copies the file through copyFile into a folder under the external
 * storage root, using a timestamped name. Share and repost send a FileProvider content URI through
 * an ACTION_SEND chooser, and repost limits that chooser to one package. Every button first logs a
 * PreviewStatusScreen event to Firebase Analytics.
 */
package com.brilavia.whatsappstatus

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.brilavia.utility.getArralistImage
import com.brilavia.wastickerapps.R
import kotlinx.android.synthetic.main.activity_preview_status.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Calendar

class PreviewActivity : AppCompatActivity() {

    /**
     * Start page read from the intent in onCreate. Later actions read the pager's current item
     * instead, so this field keeps only the first value.
     */
    var int_position = 0

    /**
     * Creates missing parent folders and the destination file, then copies the whole source over
     * it. IOExceptions from opening or copying are printed and not rethrown, and the success
     * toast shows only after a whole copy; the ones from mkdirs/createNewFile reach the caller.
     */
    fun copyFile(sourceFile: File, destFile: File) {
        // Nullable so the finally block can close whichever channels were opened before a failure.
        var source: FileChannel? = null
        var destination: FileChannel? = null

        if (!destFile.parentFile.exists())
            destFile.parentFile.mkdirs()

        if (!destFile.exists()) {
            destFile.createNewFile()
        }

        try {
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destFile).channel
            // Copies source.size() bytes into the destination from offset 0. The FileOutputStream
            // above opens without append, so it has already truncated an existing file and no tail
            // of older, longer content remains.
            destination.transferFrom(source, 0, source.size())
            Toast.makeText(this, "Image Save Successfully!", Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            e.printStackTrace()
            // The empty or partial copy would list under Saved as a saved status.
            destFile.delete()
        } finally {
            // Runs after success and after failure, and the safe calls skip a channel whose stream
            // never opened.
            source?.close()
            destination?.close()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_status)

        //fullScreen
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        val decorView = this.window.decorView
        // Sets the immersive flags again whenever the fullscreen bit comes back cleared, for
        // example after the user pulls the system bars into view, so the preview returns to full
        // screen.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        }


        // Falls back to page 0 when the launching intent carries no position.
        int_position = intent.getIntExtra("int_position", 0)
        view_pager_preview.adapter = PreviewStatusAdapter(this, getArralistImage())
        view_pager_preview.currentItem = int_position

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "PreviewStatusScreen", "PreviewStatusScreen")
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Both durations are in milliseconds: 20000 is 20 seconds and 500 is half a second.
        firebaseAnalytics.setMinimumSessionDuration(20000)
        firebaseAnalytics.setSessionTimeoutDuration(500)

        btn_save.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val bundle = Bundle()
                    bundle.putString("save", "save")
                    firebaseAnalytics.logEvent("PreviewStatusScreen", bundle)

                    // The index is taken at click time, so the file saved is the page currently
                    // shown.
                    val path = getArralistImage()[view_pager_preview.currentItem]
                    val file = File(path)
                    // Built from the external storage root. copyFile also runs mkdirs on this
                    // folder if it is still missing.
                    val root = Environment.getExternalStorageDirectory().absolutePath + "/WhatsAppStatus"
                    val myDir = File(root)
                    if (!myDir.exists())
                        myDir.mkdir()
                    // The pattern goes down to seconds, so two saves in the same second get the
                    // same name. The second copy then overwrites the first, because copyFile skips
                    // createNewFile for an existing file and truncates it.
                    val dateFormat = SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
                    val calendar = Calendar.getInstance()
                    val fnamePath = root + "/img_" + dateFormat.format(calendar.time) + ".jpg"

                    try {
                        copyFile(file, File(fnamePath))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        })

        btn_share_status.setOnClickListener {
            try {
                val bundle = Bundle()
                bundle.putString("share", "share")
                firebaseAnalytics.logEvent("PreviewStatusScreen", bundle)

                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                val path = getArralistImage()[view_pager_preview.currentItem]
                val file = File(path)
                // getUriForFile needs a provider registered under packageName + ".provider" whose
                // paths cover this file. If they don't, it throws IllegalArgumentException; the
                // catch below logs it and no chooser opens.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                startActivity(Intent.createChooser(share, "Share Video"))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        btn_repost.setOnClickListener {
            try {
                val bundle = Bundle()
                bundle.putString("repost", "repost")
                firebaseAnalytics.logEvent("PreviewStatusScreen", bundle)

                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                val path = getArralistImage()[view_pager_preview.currentItem]
                val file = File(path)
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".provider", file))
                // Limits the chooser to activities of this one package. The rest of the intent
                // matches the share button.
                share.setPackage("com.whatsapp")
                startActivity(Intent.createChooser(share, "Share Video"))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
}
