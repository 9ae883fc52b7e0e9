/*
 * Shows homework history as a two-page ViewPager labelled 未完成 and 已结束. The layout is inflated in
 * onCreateView, and onViewCreated then calls initViews, which gives the pager a
 * HomeworkListViewPagerAdapter built on the child fragment manager and binds the TabView to that
 * pager.
 */
package com.lantara.xizhi_homework.business.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListViewPagerAdapter
import com.lantara.xizhi_ui_lib.tabview.TabView

/**
 * 作业历史列表界面：未完成、已结束两个标签页
 */
@Deprecated("deprecated since 310")
class HomeworkHistoryListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_homework_homework_view_pager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val tabLsName = arrayOf("未完成", "已结束")
        val mAdapter = HomeworkListViewPagerAdapter(childFragmentManager, tabLsName)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter//关联滑动页面的fragment
        // Keeps one page on each side of the current one alive, so with only two pages both stay
        // created while the user swipes between them.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 1
        // 绑定ViewPager 相当于setup（）;
        requireView().findViewById<TabView>(R.id.tab_view)
            .bindViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

}
