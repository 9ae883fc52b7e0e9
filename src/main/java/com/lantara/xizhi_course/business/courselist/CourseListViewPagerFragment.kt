/*
 * Hosts two CourseListFragment pages in a view pager bound to a tab bar. Page 0 is built with
 * getInstance(1) and page 1 with getInstance(2), and each page is created once and then cached by
 * its index.
 */
package com.lantara.xizhi_course.business.courselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_course.R
import kotlinx.android.synthetic.main.xizhi_course_course_list_view_pager_fragment.view.*

class CourseListViewPagerFragment : BaseFragment() {

    // Cache of page fragments by pager index, so repeated getItem calls return the same instance.
    private val mFragments: HashMap<Int, Fragment> = hashMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_course_course_list_view_pager_fragment, container, false)
    }

    override fun initView() {
        if (fragmentManager == null) return
        // The adapter uses this fragment's child manager; initView returns early when no manager
        // is attached.
        val adapter = object: FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return getFragmentByIndex(position)
            }

            override fun getCount(): Int {
                // Fixed at 2, matching the only two indexes getFragmentByIndex accepts.
                return 2
            }
        }
        requireView().vp_topiclist.adapter = adapter
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either list.
        requireView().vp_topiclist.offscreenPageLimit = 2
        // The tab bar is bound after the adapter is set, so it can read the pager's pages.
        requireView().tab_view.bindViewPager(requireView().vp_topiclist)

    }

    private fun getFragmentByIndex(index: Int): Fragment {
        // Any index other than 0 or 1 throws IllegalArgumentException, and nothing is cached for
        // it.
        return mFragments[index] ?: when(index) {
                0 -> CourseListFragment.getInstance(1)
                1 -> CourseListFragment.getInstance(2)
                else -> throw IllegalArgumentException("wrong index")
            }.also { fragment ->
                    mFragments[index] = fragment
        }
    }



}
