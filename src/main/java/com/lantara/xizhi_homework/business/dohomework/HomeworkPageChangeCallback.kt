/*
 * Keeps the homework screen's navigation bar in step with the pager. On each page selection it
 * updates the question number and wires the previous and next buttons. When doing homework it also
 * submits the answer of the page just left. It then records the newly current index in the
 * activity's mPagerLastItemIndex, which the next selection compares against, and snapshots the
 * timer into mTagTime.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_homework.R

class HomeworkPageChangeCallback(val activity: HomeworkActivity) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // 显示当前题目序号
        activity.findViewById<TextView?>(R.id.xizhi_hw_homework_current)?.post(
            ShowIndexRunnable(this, position)
        )
        // Setting of Previous Button
        activity.findViewById<TextView?>(R.id.xizhi_hw_homework_prev)?.apply {
            visibility = if (position == 0) View.GONE else View.VISIBLE
            text = "上一题"
            setOnClickListener(PreviousPageClickListener(this@HomeworkPageChangeCallback, position))
        }
        // Setting of Next Button
        activity.findViewById<TextView?>(R.id.xizhi_hw_homework_next)?.apply {
            visibility = View.VISIBLE
            // On the last page (for example 5 items at position 4), the next button becomes the
            // answer-card button instead of advancing.
            if (activity.mHomeworkViewPagerAdapter.itemCount == position + 1) {
                text = "答题卡"
                setOnClickListener(AnswerCardClickListener(callback = this@HomeworkPageChangeCallback,
                    position))
            } else {
                text = "下一题"
                setOnClickListener(
                    NextPageClickListener(
                        callback = this@HomeworkPageChangeCallback,
                        position
                    )
                )
            }
        }
        if (activity.mInteractType == "DO_HOMEWORK") {
            // The previous page is skipped when its index equals the current page or is -1;
            // homework types 2, 6 and 9 are never auto-submitted here.
            if (activity.mPagerLastItemIndex != activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem && activity.mPagerLastItemIndex != -1) {
                when (activity.mHomeworkType) {
                    2,
                    6,
                    9 -> {

                    }
                    else -> activity.submitSingleQuestion(activity.mPagerLastItemIndex, false)
                }
            }
        }
        // This must run after the submit check above, which reads the old value.
        activity.mPagerLastItemIndex =
            activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem
        activity.mTagTime = activity.findViewById<XizhiTimerView>(
            R.id.xizhi_hw_homework_timer
        ).getCurrentTime().toInt()
    }
}
