/*
 * Shows the analysis of whichever question the homework view pager is on, then switches the
 * practise button to ANSWER_CARD on the last question and to NEXT otherwise.
 */
package com.lantara.xizhi_homework.business.dohomework

import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity.PractiseButtonStatus

internal class AnalysisPageAction(
    private val activity: HomeworkActivity
) : () -> Unit {
    override fun invoke() {
        (activity.supportFragmentManager.findFragmentByTag("f${activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem}") as? HomeworkFragment)?.showAnalysis()
        // The last position is the id list size minus one, so a null or empty list gives -1 and
        // always yields NEXT. For example, with 5 ids, position 4 gives ANSWER_CARD and position 3
        // gives NEXT.
        activity.handlePractiseButton(
            if (activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem ==
                (activity.mQuestionIdList?.size ?: 0) - 1
            ) {
                PractiseButtonStatus.ANSWER_CARD
            } else {
                PractiseButtonStatus.NEXT
            }
        )
    }
}
