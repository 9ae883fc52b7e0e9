/*
 * Hosts five history lists as ViewPager tabs under a toolbar whose left icon goes back. ARouter
 * injection fills mInitTab from the launching intent before initView runs. initView then builds
 * the pager adapter, links the tab strip to the pager and selects the requested tab. Fragments are
 * created lazily by getFragmentByIndex and cached in mFragments by page index.
 */
package com.lantara.aixizhi.business.studyhistory

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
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

class StudyHistoryActivity : BaseActivity() {

    companion object {
        /**
         * This array order sets both the tab titles and the page order, and TAB_NAME_INDEX_MAP and
         * getFragmentByIndex must use the same indices.
         */
        val TAB_NAMES = arrayOf("课后练习", "假期计划", "互动课", "自主练", "学习计划")
        const val TAB_HOMEWORK = "homework"
        const val TAB_HOLIDAY_HOMEWORK = "holiday_homework"
        const val TAB_INTERACT_COURSE = "interact_course"
        const val TAB_SELF_PRACTICE = "self_practice"
        const val TAB_STUDY_PLAN = "study_plan"
        val TAB_NAME_INDEX_MAP = mapOf(
            TAB_HOMEWORK to 0,
            TAB_HOLIDAY_HOMEWORK to 1,
            TAB_INTERACT_COURSE to 2,
            TAB_SELF_PRACTICE to 3,
            TAB_STUDY_PLAN to 4)
    }

    @JvmField
    @Autowired(name = "tab")
    var mInitTab: String? = TAB_HOMEWORK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reads mInitTab to choose the starting tab.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.xizhi_app_activity_study_history)
        initView()
    }

    /**
     * Keyed by page index, so getItem returns the same fragment instance for a page each time it
     * is asked.
     */
    private val mFragments = HashMap<Int, Fragment>()
    fun initView() {
        findViewById<XizhiToolbar>(R.id.xizhi_app_study_history_activity_toolbar).apply {
            setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener {
                override fun onLeftIconClick() {
                    onBackPressed()
                }

                override fun onRightIconClick() {
                }
            })
        }

        // With this behavior only the visible page's fragment is moved to resumed; the other
        // fragments stay started.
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
        findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).apply{
            setAdapter(adapter)}
        findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).apply{
            // The limit equals the page count, so all five pages stay attached once they have been
            // created.
            offscreenPageLimit = TAB_NAMES.size
        }
        findViewById<TabLayout>(R.id.xizhi_app_study_history_activity_tab_view).apply {
            setupWithViewPager(findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager))
        }

        // A null or empty key keeps page 0. An unknown key also falls back to 0: for example,
        // "exam" is not in the map, so the lookup returns null, and the default is 0.
        if (mInitTab?.isNotEmpty() == true) {
            findViewById<ViewPager>(R.id.xizhi_app_study_history_activity_view_pager).currentItem = (TAB_NAME_INDEX_MAP[mInitTab] ?: 0)
        }
    }

    private fun getFragmentByIndex(index: Int) : Fragment {
        var fragment = mFragments[index]
        if (fragment == null) {
            fragment = when(index) {
                0 -> HomeworkListFragment.getInstance(2)
                1 -> HolidayHomeworkListFragment.getInstance(2)
                2 -> CourseListFragment.getInstance(0)
                3 -> PracticeHistoryListFragment.getInstance()
                4 -> FinishedStudyPlanListFragment.getInstance()
                else -> throw IllegalArgumentException("wrong index")
            }
            mFragments[index] = fragment
        }
        return fragment
    }
}
