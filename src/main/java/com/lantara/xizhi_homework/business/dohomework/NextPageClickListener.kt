/*
 * Moves the homework pager forward one page, with the default smooth scroll.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_homework.R

/**
 * 下一页按钮的监听器
 */
internal class NextPageClickListener(
    private val callback: HomeworkPageChangeCallback,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses the pager's live currentItem, so a position recorded at an earlier page selection
        // does not decide the target.
        callback.activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
            .setCurrentItem(
                callback.activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem + 1
            )
    }
}
