/*
 * Supplies one MediaPreviewFragment per path to a ViewPager and passes the path and an isVideo
 * flag in the fragment's arguments. fragmentList maps positions to the fragments built in getItem,
 * and destroyItem removes each entry when its page is torn down.
 */
package com.brilavia.whatsappstatus

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList
import java.util.HashMap

@Suppress("DEPRECATION")
class PreviewFragStateAdapter(fm: FragmentManager, behavior: Int, val arrayList: ArrayList<String>) : FragmentStatePagerAdapter(fm, behavior) {

    val fragmentList = HashMap<Int, MediaPreviewFragment>()

    override fun getCount(): Int {
        return arrayList.size
    }

    /**
     * Holds the flag of the page most recently built by getItem, not of the visible page.
     */
    var type = false

    override fun getItem(position: Int): Fragment {
        val path = arrayList.get(position)
        // True for any path containing ".mp4", such as "/s/x.mp4"; every other path is treated as
        // an image.
        type = path.contains(".mp4")
        val fragment = MediaPreviewFragment()
        fragmentList[position] = fragment
        val bundle = Bundle()
        bundle.putString("path", arrayList[position])
        bundle.putBoolean("isVideo", type)
        fragment.arguments = bundle;
        return fragment
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of keeping
     * the existing ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        fragmentList.remove(position)
    }
}
