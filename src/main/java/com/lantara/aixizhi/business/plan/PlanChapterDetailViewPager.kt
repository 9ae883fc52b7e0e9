/*
 * A ViewPager that tells the current page to reload. On each page selection, and whenever
 * refreshData is called, it takes the child view at index currentItem and calls refreshData on it
 * if that child is a PlanChapterDetailView.
 */
package com.lantara.aixizhi.business.plan

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PlanChapterDetailViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                (getChildAt(currentItem) as? PlanChapterDetailView)?.refreshData()
                adapter?.count
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        super.onPageScrolled(position, offset, offsetPixels)
    }

    /**
     * Triggers the same reload without a page change; nothing happens if that child is absent or
     * is another view type.
     */
    fun refreshData() {
        (getChildAt(currentItem) as? PlanChapterDetailView)?.refreshData()
    }
}
