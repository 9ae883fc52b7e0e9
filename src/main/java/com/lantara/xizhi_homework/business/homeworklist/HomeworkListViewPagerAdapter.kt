/*
 * Builds the two homework list pages, choosing each page's type by its position, and takes the
 * page count and titles from the titles array. Only the page on screen is resumed, and a null
 * manager fails at once through !!.
 */
package com.lantara.xizhi_homework.business.homeworklist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The homework list pages in title order: page 0 the unfinished homework, page 1 the finished
 * homework.
 */
class HomeworkListViewPagerAdapter(fm: FragmentManager?, private val titles: Array<String>) :
    FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Every position except 0 maps to the finished type.
        return HomeworkListFragment.getInstance(
            if (position == 0) HomeworkListFragment.TYPE_UNFINISHED_HOMEWORK
            else HomeworkListFragment.TYPE_FINISHED_HOMEWORK
        )
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
