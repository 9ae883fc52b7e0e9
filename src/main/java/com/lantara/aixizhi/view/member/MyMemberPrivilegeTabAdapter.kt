package com.lantara.aixizhi.view.member

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lantara.aixizhi.business.member.privilege.PrivilegeDetailFragment
import com.lantara.aixizhi.data.member.PrivilegeModelData

/**
 * Page count comes only from the fragment list; titles come from the privilege list by the same
 * index, so both lists must line up.
 */
class MyMemberPrivilegeTabAdapter (fm: FragmentManager, fragments: ArrayList<Fragment>?, privilegeList: ArrayList<PrivilegeModelData>?) : FragmentPagerAdapter(fm) {
    private var mFragments: ArrayList<Fragment>? = ArrayList()
    private var mPrivilegesList: ArrayList<PrivilegeModelData>? = ArrayList()

    init {
        mFragments = fragments
        mPrivilegesList = privilegeList
    }

    override fun getItem(position: Int): Fragment {
        mFragments?.let {
            it.getOrNull(position)?.let {
                return it
            }
        }
        // A position with no fragment gets a detail page built from a null url instead of
        // throwing.
        return PrivilegeDetailFragment.newInstance(null)
    }

    // A page's fragment is kept under this id, so a page whose url changed gets its new fragment
    // instead of the one the last data left there.
    override fun getItemId(position: Int): Long {
        return "$position ${mPrivilegesList?.getOrNull(position)?.url}".hashCode().toLong()
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A missing title list gives a null title, but a title list shorter than the fragment list
        // throws here.
        return mPrivilegesList?.get(position)?.title
    }
}
