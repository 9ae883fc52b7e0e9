/*
 * Hosts a two-tab pager of homework lists and may show ConsummateUserNameDialog once the view
 * exists. The pager adapter uses childFragmentManager, so its page fragments belong to this
 * fragment.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.dialog.ConsummateUserNameDialog
import com.lantara.xizhi_homework.R

import kotlinx.android.synthetic.main.xizhi_homework_homework_view_pager_fragment.*

class HomeworkListViewPagerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_homework_homework_view_pager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Shown only when the fragment has a context and UserManager.shouldSetStudentName is true.
        if (UserManager.shouldSetStudentName && context != null){
            ConsummateUserNameDialog(context!!).show()
        }

    }

    private fun initViews() {
        val titles = arrayOf("未完成", "已结束")
        val adapter = HomeworkListViewPagerAdapter(childFragmentManager, titles)
        viewpager.adapter = adapter
        // With two pages and a limit of 1, the other page stays created while switching tabs.
        viewpager.offscreenPageLimit = 1
        tab_view.bindViewPager(viewpager)
    }
}
