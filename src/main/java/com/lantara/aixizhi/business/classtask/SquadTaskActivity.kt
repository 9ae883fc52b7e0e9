/*
 * Shows two task lists in a pager: page 0 is a homework list and page 1 is a holiday homework
 * list, and each is built once by getFragmentByIndex and cached in mFragments. The page listener
 * stores the selected index in mCurPage. The toolbar's right icon reads mCurPage to choose the
 * "tab" extra when it routes to the study history screen. The tab view is bound to the same pager,
 * so tapping a tab and swiping both change one shared selection.
 */
package com.lantara.aixizhi.business.classtask

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkListFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListFragment
import com.lantara.xizhi_ui_lib.XizhiToolbar
import kotlinx.android.synthetic.main.xizhi_app_layout_squad_task_activity.*

class SquadTaskActivity : BaseActivity() {

    // Cache keyed by page index, so the adapter's getItem gives back the same fragment instance
    // for a position; only keys 0 and 1 are ever stored.
    private val mFragments = HashMap<Int, Fragment>()
    // Index of the selected page, written only by onPageSelected; it starts at 0, which is the
    // pager's first page.
    private var mCurPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_squad_task_activity)

        initView()
    }

    fun initView() {
        xizhi_app_class_task_activity_toolbar.setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener {
            override fun onLeftIconClick() {
                onBackPressed()
            }

            override fun onRightIconClick() {
                // Page 0 sends "homework"; any other page, which here can only be 1, sends
                // "holiday_homework".
                ARouter.getInstance().build("/xizhi_app/StudyHistoryActivity")
                        .withString("tab", if (mCurPage == 0) "homework" else "holiday_homework")
                        .navigation()
            }

        })

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state; the other page is held at started.
        val viewPageAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                return getFragmentByIndex(position)
            }

            override fun getCount(): Int {
                // Must match the cases in getFragmentByIndex: a count above 2 would reach its else
                // branch and throw.
                return 2
            }

        }

        xizhi_app_class_task_activity_view_pager.adapter = viewPageAdapter
        // With only two pages, a limit of 2 keeps both fragments attached, so switching pages
        // never tears a list down.
        xizhi_app_class_task_activity_view_pager.offscreenPageLimit = 2

        xizhi_app_class_task_activity_view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurPage = position
            }

        })
        xizhi_app_class_task_activity_tab_view.bindViewPager(xizhi_app_class_task_activity_view_pager)

        showGuide()
    }

    // Builds the guide pages for the first tab and the history icon; they are not attached to any guide controller.
    private fun showGuide() {
        GuidePage.newInstance().apply {
            addHighLight(xizhi_app_class_task_activity_tab_view.getTabByPosition(0),
                    HighLight.Shape.ROUND_RECTANGLE,
                    10,
                    0,
                    RelativeGuide(R.layout.xizhi_app_layout_squad_task_guide_tab, Gravity.BOTTOM))
            setEverywhereCancelable(true)
        }
        GuidePage.newInstance().apply {
            addHighLight(xizhi_app_class_task_activity_toolbar.getRightIcon(), HighLight.Shape.ROUND_RECTANGLE)
            setLayoutRes(R.layout.xizhi_app_layout_squad_task_guide_history)
            setEverywhereCancelable(true)
        }
    }

    // Returns the cached fragment for an index or creates it on first use. For example, the first
    // call with 1 builds HolidayHomeworkListFragment.getInstance(1) and stores it under key 1, and
    // later calls with 1 return that same object. Any index other than 0 or 1 throws
    // IllegalArgumentException.
    private fun getFragmentByIndex(index: Int): Fragment {
        var fg: Fragment? = mFragments[index]
        if (fg == null) {
            fg = when (index) {
                0 -> HomeworkListFragment.getInstance(1)
                1 -> HolidayHomeworkListFragment.getInstance(1)
                else -> throw IllegalArgumentException("wrong index")
            }
            mFragments[index] = fg
        }
        return fg
    }


}
