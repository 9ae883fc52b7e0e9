/*
 * Shows the study history screen as five swipeable tabs, each backed by one list fragment.
 * onCreate injects the launch extras first, so mInitTab holds the requested tab before initView
 * builds the pager. The adapter asks getFragmentByIndex for each page, which builds the fragment
 * on first use and caches it in mFragments. After the tabs are wired to the pager, the requested
 * tab key is mapped to a page index to pick the opening page.
 */
package com.lantara.aixizhi.business.study

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkListFragment
import com.lantara.aixizhi.business.plan.FinishedStudyPlanListFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_course.business.courselist.CourseListFragment
import com.lantara.xizhi_homework.business.history.PracticeHistoryListFragment
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListFragment
import com.lantara.xizhi_ui_lib.XizhiToolbar

/**
 * 学习历史
 */
class StudyHistoryActivity : BaseActivity() {
    // Set from the "tab" intent extra by the ARouter injector
    @JvmField
    var mInitTab: String? = TAB_HOMEWORK

    companion object {
        const val TAB_HOMEWORK = "homework"                 //课后练习
        const val TAB_HOLIDAY_HOMEWORK = "holiday_homework" //假期计划
        const val TAB_INTERACT_COURSE = "interact_course"   //考点清单
        const val TAB_SELF_PRACTICE = "self_practice"       //自主练
        const val TAB_STUDY_PLAN = "study_plan"             //学习计划

        /**
         * Title order must match the indices in TAB_NAME_INDEX_MAP and the branches of
         * getFragmentByIndex; its size of 5 is the pager's page count.
         */
        val TAB_NAMES = arrayOf("课后练习", "假期计划", "考点清单", "自主练", "学习计划")
        val TAB_NAME_INDEX_MAP = mapOf(
            TAB_HOMEWORK to 0,
            TAB_HOLIDAY_HOMEWORK to 1,
            TAB_INTERACT_COURSE to 2,
            TAB_SELF_PRACTICE to 3,
            TAB_STUDY_PLAN to 4
        )

    }

    /**
     * Caches fragments by page index, so each page's fragment is built at most once per activity
     * instance.
     */
    private val mFragments = HashMap<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reads mInitTab; without the extra the field becomes null
        // and the pager stays on page 0.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.xizhi_app_activity_study_history)
        initView()
    }

    fun initView() {
        val toolbar = findViewById<XizhiToolbar>(R.id.xizhi_app_study_history_activity_toolbar)
        toolbar.setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener {
            override fun onLeftIconClick() {
                onBackPressed()
            }

            override fun onRightIconClick() {

            }
        })
        // With this behavior only the visible page's fragment reaches the resumed state; the
        // others are held at started.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return TAB_NAMES.size
            }

            override fun getItem(position: Int): Fragment {
                return getFragmentByIndex(position)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return TAB_NAMES[position]
            }
        }
        findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).adapter = adapter
        // A limit of 5 covers all four pages beside the current one, so no page is torn down while
        // swiping.
        findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).offscreenPageLimit = 5
        // The tab labels come from the adapter's getPageTitle, that is, from TAB_NAMES.
        findViewById<TabLayout>(R.id.xizhi_app_study_history_activity_tab_view).setupWithViewPager(findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager))
        // An empty or null key leaves the pager on page 0.
        mInitTab?.let {
            if (it.isNotEmpty()) {
                // For example "study_plan" maps to 4 and opens the fifth tab, while an unknown key
                // such as "abc" falls back to 0.
                findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).currentItem = TAB_NAME_INDEX_MAP[it] ?: 0
            }
        }
    }

    /**
     * Only indices 0 to 4 are valid; any other throws, and getCount of 5 keeps the adapter inside
     * that range.
     */
    private fun getFragmentByIndex(index: Int): Fragment {
        return mFragments.getOrPut(index) {
            when (index) {
                0 -> HomeworkListFragment.getInstance(2)
                1 -> HolidayHomeworkListFragment.getInstance(2)
                2 -> CourseListFragment.getInstance(0)
                3 -> PracticeHistoryListFragment.getInstance()
                4 -> FinishedStudyPlanListFragment.getInstance()
                else -> throw IllegalArgumentException("wrong index")
            }
        }
    }
}
