/*
 * Posted by the page-change callback to write the one-based question number and reveal the index
 * area.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_homework.R

/**
 * 显示索引的执行任务
 */
internal class ShowIndexRunnable(
    private val callback: HomeworkPageChangeCallback,
    private val position: Int
) : Runnable {
    override fun run() {
        // Position 0 is shown as 1.
        callback.activity.findViewById<TextView?>(R.id.xizhi_hw_homework_current)?.text =
            "${position + 1}"
        callback.activity.findViewById<LinearLayout>(R.id.xizhi_hw_homework_index_area)
            .visibility = View.VISIBLE
    }
}
