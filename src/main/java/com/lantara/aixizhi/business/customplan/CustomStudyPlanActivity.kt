/*
 * Runs a three-step custom study plan wizard in a ViewPager2 with swiping turned off, so steps
 * change only through currentItem, set at startup and in nextStage. Each page change updates the
 * progress bar and mCurrentIndex. nextStage stores the plan bean it is given and jumps to a step,
 * and getPlanBean returns that stored bean to callers. Back from the toolbar or the system goes
 * through a confirm dialog that finishes the activity only on the positive button.
 */
package com.lantara.aixizhi.business.customplan

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.CustomeStudyPlanBean
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.views.XizhiUniversalDialog
import kotlinx.android.synthetic.main.xizhi_app_layout_custom_study_plan_activity.*

class CustomStudyPlanActivity : BaseActivity() {

    // The order of the adds in initFragments sets the step order: score, then edition, then
    // chapter.
    var mFragments = ArrayList<Fragment>()
    private var mCurrentIndex = 0
    private var mCustomePlanBean: CustomeStudyPlanBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_custom_study_plan_activity)
        initFragments()
        initView()
    }

    override fun onBackPressed() {
        XizhiUniversalDialog.Builder(this)
            .setMessage("考试在即，确认要放弃定制特训计划吗？")
            .setNegativeButton("取 消") { it.dismiss() }
            .setPositiveButton("确 认") { finish() }
            .show()
    }

    private fun initFragments() {
        mFragments.add(CustomStudyPlanScoreFragment())
        mFragments.add(CustomStudyPlanEditionFragment())
        mFragments.add(CustomStudyPlanChapterFragment())
    }

    private fun initView() {
        custome_study_plan_activity_toolbar.setNavigationOnClickListener { onBackPressed() }
        custome_study_plan_activity_viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = mFragments.size
            // Returns the prebuilt instances from mFragments instead of creating new fragments.
            override fun createFragment(position: Int) = mFragments[position]
        }
        custome_study_plan_activity_viewpager.offscreenPageLimit = 1
        // Turns off swiping so the user cannot jump between steps by gesture.
        custome_study_plan_activity_viewpager.isUserInputEnabled = false
        custome_study_plan_activity_viewpager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Maps the step to a percentage: position 0 gives 33 and 1 gives 67, while 2 or
                // any higher index falls through to 100.
                custome_study_plan_activity_precent_view.progress = when (position) {
                    0 -> 33
                    1 -> 67
                    else -> 100
                }
                mCurrentIndex = position
            }
        })
        // mCurrentIndex is still 0 at this point, so the first step is selected.
        custome_study_plan_activity_viewpager.currentItem = mCurrentIndex
    }

    fun nextStage(index: Int? = 0, planBean: CustomeStudyPlanBean?) {
        mCustomePlanBean = planBean
        // A null index is treated as 0, which sends the wizard back to the first step; planBean
        // replaces the stored bean even when it is null.
        mCurrentIndex = index ?: 0
        custome_study_plan_activity_viewpager.currentItem = mCurrentIndex
    }

    fun getPlanBean() = mCustomePlanBean
}
