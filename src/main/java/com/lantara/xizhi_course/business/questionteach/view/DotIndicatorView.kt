/*
 * Draws a row of equal dots and marks one as selected. setCount rebuilds the dots and selects the
 * first, and highlight moves the selection afterwards.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_course.R

/**
 * 圆点指示器
 */
class DotIndicatorView constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {
    /**
     * Number of dots built by the last setCount; highlight uses it as its bound.
     */
    private var mCount: Int = 0
    fun setCount(count: Int) {
        mCount = count
        removeAllViews()
        for (i in 0 until count) {
            val dotView = ImageView(context)
            dotView.setBackgroundResource(getDotRes(false))

            val size = resources.getDimension(R.dimen.xizhi_ui_dp_6).toInt()
            val margin = resources.getDimension(R.dimen.xizhi_ui_dp_5).toInt()

            val lp = LayoutParams(size, size)
            lp.marginStart = margin
            lp.marginEnd = margin
            dotView.layoutParams = lp

            addView(dotView)
        }
        // With a count of 0 this index is out of range, so highlight shows its toast instead of
        // selecting anything.
        highlight(0)
    }

    private fun getDotRes(selected: Boolean): Int {
        return if (selected) {
            R.drawable.xizhi_course_oval_qa_indicator_dot_selected
        } else {
            R.drawable.xizhi_course_oval_qa_indicator_dot_normal
        }
    }

    /**
     * Repaints every dot, so exactly one is selected for an index in 0 until mCount; a negative
     * index leaves all dots unselected.
     */
    fun highlight(index: Int) {
        if (index >= mCount) {
            ToastUtils.showLong("invoe setCount() first")
            return
        }
        for (i in 0 until mCount) {
            getChildAt(i).setBackgroundResource(getDotRes(i == index))
        }
    }
}
