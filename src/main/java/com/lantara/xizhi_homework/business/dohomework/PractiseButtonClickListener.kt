/*
 * Drives the single practise button by the activity's mPractiseButtonStatus. SUBMIT submits the
 * current question and passes an AnalysisPageAction to run afterward. NEXT advances the pager and
 * resets the button to CANNOT_SUBMIT. ANSWER_CARD submits the whole homework, and any other status
 * does nothing.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_homework.R

/**
 * 答题按钮的点击监听类
 */
internal class PractiseButtonClickListener(private val activity: HomeworkActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (activity.mPractiseButtonStatus) {
            HomeworkActivity.PractiseButtonStatus.SUBMIT -> {
                activity.submitSingleQuestion(
                    activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem,
                    false,
                    AnalysisPageAction(activity)
                )
            }
            HomeworkActivity.PractiseButtonStatus.NEXT -> {
                // Compares against itemCount: with 5 pages on index 4 the check passes and 5 is
                // requested, which ViewPager2 clamps to index 4.
                if (activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem < activity.mHomeworkViewPagerAdapter.itemCount) {
                    activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                        activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem + 1
                    )
                    activity.handlePractiseButton(HomeworkActivity.PractiseButtonStatus.CANNOT_SUBMIT)
                }
            }
            HomeworkActivity.PractiseButtonStatus.ANSWER_CARD -> {
                activity.submitHomework()
            }
            else -> {
            }
        }
    }
}
