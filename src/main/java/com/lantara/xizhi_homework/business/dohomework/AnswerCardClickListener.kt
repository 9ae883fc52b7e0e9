/*
 * Set on the last page's next button; a click asks the callback's activity to show the answer
 * card.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.view.View

/**
 * 答题卡按钮的监听器
 */
internal class AnswerCardClickListener(
    private val callback: HomeworkPageChangeCallback,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.activity.showAnswerCard()
    }
}
