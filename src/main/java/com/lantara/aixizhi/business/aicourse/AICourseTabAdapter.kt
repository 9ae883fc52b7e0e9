/*
 * Supplies ViewPager2 pages for the AI course tabs, with one page per label in the given list.
 */
package com.lantara.aixizhi.business.aicourse

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class AICourseTabAdapter(
    fm: FragmentManager,
    lifecycler: Lifecycle,
    tabTextList: ArrayList<String>
) : FragmentStateAdapter(fm, lifecycler) {
    private var mTabTextList: ArrayList<String> = tabTextList
    override fun getItemCount(): Int = mTabTextList.size

    /**
     * The fragment is chosen by position only: position 0 is the choosing tab, and every later
     * position is the my-course tab.
     */
    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            AICourseTabChooseFragment.newInstance()
        } else {
            AICourseTabMyCourseFragment.newInstance()
        }
    }

    /**
     * The view type comes from the label text instead: 0 for the choosing label, 1 for any other
     * label, and -1 outside the checked range.
     */
    override fun getItemViewType(position: Int): Int {
        if (position in 0..mTabTextList.size) {
            return if (TextUtils.equals(mTabTextList[position], "选课")) {
                0
            } else {
                1
            }
        }
        return -1
    }
}
