/*
 * Keeps two parallel lists for a fragment pager, one of fragments and one of titles, so index i
 * gives both the page and its tab title. addFragment appends to both in step, and gives each
 * fragment a new empty arguments Bundle, replacing any it already had.
 */
package com.brilavia.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragment.arguments = Bundle()
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
