/*
 * Shows one GIF, whose path arrives as the "tag" argument, and offers share actions for it.
 * onViewCreated reads that path into tagSearch, loads it with Glide and wires four buttons: three
 * target a specific app package with an ACTION_SEND intent, and the fourth opens a chooser. Each
 * share turns the path into a content Uri through a FileProvider whose authority is the package
 * name plus ".provider". The back key and the toolbar up arrow both ask the host
 * CatagoryViewActivity to load CategoriesViewFragment.
 */
package com.brilavia.gif

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.brilavia.wastickerapps.R
import java.io.File
import kotlin.TypeCastException

class PreviewGifFragment : Fragment(), FragmentKeyBack {
    /**
     * Path of the GIF file being previewed; empty until onViewCreated reads the arguments.
     */
    var tagSearch = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gif_preview, container, false)
    }

    /**
     * Consumes only the back key by returning true; other keys return false so the caller can
     * handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                (activity as CatagoryViewActivity).loadFragment("CategoriesViewFragment", Bundle())
            } catch (e: TypeCastException) {

            }

            return true
        }
        return false
    }

    /**
     * The up arrow mirrors the back key: it returns to the categories screen instead of the
     * default up behaviour.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            try {
                (activity as CatagoryViewActivity).loadFragment("CategoriesViewFragment", Bundle())
            } catch (e: TypeCastException) {

            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for this fragment to receive onOptionsItemSelected for the home item.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setTitle("Share")


        // A missing tag key falls back to the empty default.
        tagSearch = arguments?.getString("tag", "").toString()
        // Glide loads the same path that is later shared, so the preview and the shared file
        // match.
        Glide.with(activity as CatagoryViewActivity)
            .load(tagSearch).into(requireView().findViewById<AppCompatImageView>(R.id.preview))


        requireView().findViewById<AppCompatImageView>(R.id.actionWhatApp)
            .setOnClickListener {
                try {
                    // The authority must match a FileProvider declared under that exact name, or
                    // getUriForFile throws.
                    val uri: Uri = FileProvider.getUriForFile(
                        activity as CatagoryViewActivity,
                        (activity as CatagoryViewActivity).applicationContext.packageName + ".provider",
                        File(tagSearch)
                    )
                    val intent = Intent(Intent.ACTION_SEND)
                    // Restricting the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, and the catch turns that
                    // into a toast.
                    intent.setPackage("com.whatsapp")
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps"
                    )
                    intent.type = "image/*"
                    // Grants the receiving app read access to the content Uri for this intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                } catch (e: android.content.ActivityNotFoundException) {
                    Toast.makeText(
                        activity as CatagoryViewActivity,
                        "WhatsApp not install",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        requireView().findViewById<AppCompatImageView>(R.id.actionInsta).setOnClickListener {
            try {
                val uri: Uri = FileProvider.getUriForFile(
                    activity as CatagoryViewActivity,
                    (activity as CatagoryViewActivity).applicationContext.packageName + ".provider",
                    File(tagSearch)
                )
                val intent = Intent(Intent.ACTION_SEND)
                intent.setPackage("com.instagram.android")
                // This intent adds NEW_TASK but no read-grant flag, unlike the first button.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps"
                )
                startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(
                    activity as CatagoryViewActivity,
                    "instagram not install",
                    Toast.LENGTH_LONG
                ).show()
            }

        }
        requireView().findViewById<AppCompatImageView>(R.id.actionFacebook).setOnClickListener {
            try {
                val uri: Uri = FileProvider.getUriForFile(
                    activity as CatagoryViewActivity,
                    (activity as CatagoryViewActivity).applicationContext.packageName + ".provider",
                    File(tagSearch)
                )
                val intent = Intent(Intent.ACTION_SEND)
                // Same pattern as the other app buttons: a fixed package, with stream and text
                // extras.
                intent.setPackage("com.facebook.katana")
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps"
                )
                intent.type = "image/*"
                startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(
                    activity as CatagoryViewActivity,
                    "Facebook not install",
                    Toast.LENGTH_LONG
                ).show()
            }

        }

        // No package is set, so the system chooser offers each app that accepts image sends; no
        // text extra is added here.
        requireView().findViewById<AppCompatImageView>(R.id.actionShare).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            val uri: Uri = FileProvider.getUriForFile(
                activity as CatagoryViewActivity,
                (activity as CatagoryViewActivity).applicationContext.packageName + ".provider",
                File(tagSearch)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // createChooser shows the picker even when the user has set a default handler.
            startActivity(Intent.createChooser(intent, "Share to"))
        }


    }

}
