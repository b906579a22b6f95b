/*
 * Shows video statuses full screen in a swipeable pager and lets the user save, share or repost
 * the one on screen. The pager and all three buttons index the shared arralistVideo list by the
 * pager's current item, so that list has to keep its order while this screen is open. Saving
 * copies the file into a WhatsAppStatus folder on external storage through copyFile. Sharing and
 * reposting hand the file out through a FileProvider URI.
 */
package com.brilavia.whatsappstatus

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.firebase.analytics.FirebaseAnalytics
import com.brilavia.utility.arralistVideo
import com.brilavia.wastickerapps.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Calendar

class PreviewVideoActivity : AppCompatActivity() {
    /**
     * This is the starting page, read from the launching intent in onCreate.
     */
    var int_position =0
    /**
     * Creates any missing parent folders and the target file, then copies the whole source in one
     * channel transfer. The success toast shows only when no IOException was thrown, and both
     * channels are closed either way.
     */
    fun copyFile(sourceFile: File, destFile: File){
        if(!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        var source: FileChannel? = null;
        var destination: FileChannel? = null;

        try {
            source = FileInputStream(sourceFile).channel;
            destination = FileOutputStream(destFile).channel;
            destination!!.transferFrom(source, 0, source.size());
            Toast.makeText(this,"Save Successfully!",Toast.LENGTH_SHORT).show()

        } catch (e: IOException) {
            e.printStackTrace()
            // The empty or partial copy would list under Saved as a saved status.
            destFile.delete()
        }finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }


    lateinit var myAdapter: PreviewFragStateAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_status)
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
        // Sticky immersive mode: when the user reveals the system bars and the fullscreen flag
        // drops, the same flags are set again so the screen returns to fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility
                and View.SYSTEM_UI_FLAG_FULLSCREEN == 0
            ) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        // Defaults to the first video when the caller sends no position.
        int_position = intent.getIntExtra("int_position", 0)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the fragment of the visible page; the
        // other pages stay started but not resumed.
        myAdapter = PreviewFragStateAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, arralistVideo)
        val viewpager = findViewById<ViewPager>(R.id.view_pager_preview)
        viewpager.adapter = myAdapter
        viewpager.currentItem = int_position
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(
            this, "PreviewVideoActivity", "PreviewVideoActivity"
        )
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Both durations are in milliseconds.
        firebaseAnalytics.setMinimumSessionDuration(20000)
        firebaseAnalytics.setSessionTimeoutDuration(500)

        findViewById<LinearLayout>(R.id.btn_save).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                var bundle = Bundle()
                bundle.putString("save","save")
                firebaseAnalytics.logEvent("PreviewVideoActivityScreen", bundle)
                // The pager's current item is read at click time, not int_position, so the file
                // saved is the page now on screen after any swipes.
                val file = File(arralistVideo.get(findViewById<ViewPager>(R.id.view_pager_preview).currentItem))
                val dir =
                    Environment.getExternalStorageDirectory().absolutePath + "/WhatsAppStatus"
                val directory = File(dir)
                if (!directory.exists()) {
                    directory.mkdir()
                }
                val df =
                    SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
                val c =
                    Calendar.getInstance()
                // The name carries the time only to the second, so two saves within one second get
                // the same name. The second copy then overwrites the first, because copyFile
                // reuses an existing file and the output stream truncates it.
                val fileName = dir + "/img_" + df.format(c.time) + ".mp4"
                try {
                    copyFile(file,File(fileName))
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        })

        findViewById<LinearLayout>(R.id.btn_share_status).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(Intent.ACTION_SEND)
                intent.type = "video/mp4"
                var myFile = File(arralistVideo.get(findViewById<ViewPager>(R.id.view_pager_preview).currentItem))
                // The authority has to match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                val fileURI = FileProvider.getUriForFile(
                    this@PreviewVideoActivity,
                    packageName + ".provider",
                    myFile
                )
                intent.putExtra(Intent.EXTRA_STREAM, fileURI)
                startActivity(Intent.createChooser(intent, "Share Video"))
            }
        })
        findViewById<LinearLayout>(R.id.btn_repost).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(Intent.ACTION_SEND)
                intent.type = "video/mp4"
                var myFile = File(arralistVideo.get(findViewById<ViewPager>(R.id.view_pager_preview).currentItem))
                val fileURI =
                    FileProvider.getUriForFile(
                        this@PreviewVideoActivity,
                        getPackageName() + ".provider",
                        myFile
                    )
                intent.putExtra(Intent.EXTRA_STREAM, fileURI)
                // Limits the send to the app with this package name; if that app is not installed,
                // the chooser has no target to offer.
                intent.setPackage("com.whatsapp")
                startActivity(Intent.createChooser(intent, "Share Video"))
            }
        })
    }

    var mPreviousPos = 0
}
