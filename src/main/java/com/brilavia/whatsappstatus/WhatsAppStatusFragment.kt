/*
 * Shows a tabbed view of video, image and saved media only after read and write external storage
 * permissions are granted. When the view is created, the permission button is wired to request
 * both permissions with code 103. If access is already granted, the media lists are loaded through
 * the context extension functions, a ViewPager with three child fragments is built and linked to
 * the TabLayout, and the tabs replace the button. onRequestPermissionsResult repeats that setup
 * after a grant, or shows an alert whose OK button checks again and either sets up or asks once
 * more.
 */
package com.brilavia.whatsappstatus

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brilavia.adapter.ViewPagerAdapter
import com.brilavia.utility.AppUtility
import com.brilavia.utility.getAllImages
import com.brilavia.utility.getAllSaved
import com.brilavia.utility.getAllVideo
import com.brilavia.wastickerapps.R

class WhatsAppStatusFragment : Fragment() {

    /**
     * Request code used only by the re-request in showAlert; onRequestPermissionsResult acts only
     * on 103, the code the permission button sends.
     */
    var PERMISSION_CODE = 118

    /**
     * Adds the pages in the order Videos, Images, Saved through childFragmentManager, so the pages
     * belong to this fragment; a null pager throws at the !! and the catch only prints it, leaving
     * no adapter set.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        try {
            val adapter = ViewPagerAdapter(childFragmentManager)
            adapter.addFragment(FragmentStatusVideo(), "Videos")
            adapter.addFragment(FragmentStatusImg(), "Images")
            adapter.addFragment(FragmentStatusSave(), "Saved")
            viewPager!!.adapter = adapter

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_whatsapp_status, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 103 matches the request made by the permission button in onViewCreated.
        if (requestCode == 103) {
            try {
                // An empty result array means no answer was recorded, so the screen is left
                // unchanged.
                if (grantResults.isEmpty()) return
                // The alert appears only when both the read and write results are negative; one
                // grant is enough to take the setup path. With a single result, index 1 throws and
                // the catch below logs it.
                if (grantResults.isNotEmpty() && grantResults.get(0) <0 && grantResults.get(1) < 0) {
                    showAlert()
                } else {

                    // The media lists are loaded before the pager and its tab fragments are built.
                    context!!.getAllImages()
                    context!!.getAllVideo()
                    context!!.getAllSaved()

                    setupViewPager(view!!.findViewById(R.id.tab_viewpager_status))
                    // The TabLayout takes its tabs and titles from the adapter set just above.
                    view!!.findViewById<TabLayout>(R.id.tab_status).setupWithViewPager(view!!.findViewById(R.id.tab_viewpager_status))

                    view!!.findViewById<TabLayout>(R.id.tab_status).visibility = View.VISIBLE
                    view!!.findViewById<ViewPager>(R.id.tab_viewpager_status).visibility = View.VISIBLE
                    // Once access is granted, the permission button is hidden and the tabs are
                    // shown in its place.
                    view!!.findViewById<AppCompatButton>(R.id.permission).visibility = View.GONE

                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("error", "ArrayIndexOutOfBoundsException", e)
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button asks for both storage permissions; the answer comes back to
        // onRequestPermissionsResult with code 103.
        this.view!!.findViewById<AppCompatButton>(R.id.permission).setOnClickListener {
            requestPermissions(
                arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                103
            )
        }

        // Permissions already granted skip the button and build the tabs at once; otherwise the
        // layout stays as inflated until the user taps the button.
        if (AppUtility.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            context!!.getAllImages()
            context!!.getAllVideo()
            context!!.getAllSaved()

            setupViewPager(this.view!!.findViewById(R.id.tab_viewpager_status))
            this.view!!.findViewById<TabLayout>(R.id.tab_status).setupWithViewPager(this.view!!.findViewById(R.id.tab_viewpager_status))

            this.view!!.findViewById<TabLayout>(R.id.tab_status).visibility = View.VISIBLE
            this.view!!.findViewById<ViewPager>(R.id.tab_viewpager_status).visibility = View.VISIBLE
            this.view!!.findViewById<AppCompatButton>(R.id.permission).visibility = View.GONE
        }
    }

    /**
     * Set to true when the alert's CANCEL button is pressed.
     */
    private var is_finish = false

    /**
     * Shown after both permissions are denied; touching outside the dialog does not dismiss it.
     */
    fun showAlert() {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        alertDialogBuilder.setTitle("WhatsApp Stickers")
        alertDialogBuilder.setMessage("Allow permission to continue")

        alertDialogBuilder.setPositiveButton("OK", null)
        // OK checks the permissions again: if they are granted it repeats the tab setup, otherwise
        // it asks again through the activity with PERMISSION_CODE.
        alertDialogBuilder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
            if (AppUtility.hasPermissions(context!!, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Log.e("-----------", "------hasPermissions-2--------")

                    context!!.getAllImages()
                    context!!.getAllVideo()
                    context!!.getAllSaved()
                setupViewPager(view!!.findViewById(R.id.tab_viewpager_status))
                view!!.findViewById<TabLayout>(R.id.tab_status).setupWithViewPager(view!!.findViewById(R.id.tab_viewpager_status))
                view!!.findViewById<TabLayout>(R.id.tab_status).visibility = View.VISIBLE
                view!!.findViewById<ViewPager>(R.id.tab_viewpager_status).visibility = View.VISIBLE
                view!!.findViewById<AppCompatButton>(R.id.permission).visibility = View.GONE

            } else {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ),
                    PERMISSION_CODE
                )
            }
        })

        alertDialogBuilder.setNegativeButton("CANCEL", null)
        alertDialogBuilder.setNegativeButton("CANCEL",
            DialogInterface.OnClickListener { dialog, i -> is_finish = true })
        val alert = alertDialogBuilder.create()
        alert.show()
        alert.setCanceledOnTouchOutside(false)
    }
}
