/*
 * Supplies one fragment per question id held by the activity, reading its data from the activity
 * through the provider when each fragment is created. In homework mode a page opens for answering.
 * The exception is the question the practice progress points at: if it is done and the homework
 * type is 2, 4, 6 or 9, that page opens as analysis. In any other mode every page is an analysis
 * page.
 */
package com.lantara.xizhi_homework.business.dohomework

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeworkPagerAdapter(
    private val provider: HomeworkPagerAdapterProvider,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    /**
     * A null id list yields zero pages.
     */
    override fun getItemCount() = provider.activity.mQuestionIdList?.size ?: 0

    override fun createFragment(position: Int): Fragment =
        when (provider.activity.mInteractType) {
            "DO_HOMEWORK" -> HomeworkFragment.homework(
                position,
                itemCount,
                provider.activity.mHomeworkName,
                provider.activity.mHomeworkType,
                provider.activity.mHomeworkId,
                provider.activity.mQuestionIdList?.getOrNull(position) ?: "",
                if (provider.activity.mCurrentQuestionIndexInPractise?.index == position &&
                    provider.activity.mCurrentQuestionIndexInPractise?.done == 1 &&
                    arrayListOf(2, 4, 6, 9).contains(provider.activity.mHomeworkType)
                ) {
                    "ANALYSIS"
                } else {
                    "DO_HOMEWORK"
                }
            )
            else -> HomeworkFragment.analysis(
                position,
                itemCount,
                provider.activity.mHomeworkName,
                provider.activity.mHomeworkType,
                provider.activity.mHomeworkId,
                provider.activity.mQuestionIdList?.getOrNull(position) ?: ""
            )
        }
}
