/*
 * Shows a progress bar built from an inflated layout: a fill image, a sliding indicator with a
 * percentage label, and a completion icon that replaces the label. setProgress, setMax and layout
 * changes all call updateUI. updateUI defers its work with post so that the track's measured width
 * is known, then sets the fill width, indicator margin and label from mProgress and mMax.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class HolidayHomeworkProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Compared with mMax for equality to switch to the completion icon, so progress above max
     * keeps showing the label.
     */
    private var mProgress: Int = 0
    /**
     * Every updateUI computation divides by this value, so it must be non-zero by the time the
     * posted block runs.
     */
    private var mMax: Int = 100

    init {
        this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.xizhi_ui_layout_view_holiday_homework_progress_bar, this, true)

        updateUI()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Layout changes the track width, so the fill and indicator are recomputed from the new
        // size; a layout that keeps the size (the one updateUI's new widths ask for) doesn't.
        if (changed) updateUI()
    }

    fun setProgress(progress: Int) {
        this.mProgress = progress
        updateUI()
    }

    fun setMax(max: Int) {
        this.mMax = max
        updateUI()
    }

    private fun showCompleteIcon(show: Boolean) {
        val completeIcon = findViewById<ImageView>(R.id.progress_bar_complete_iv)
        completeIcon.visibility = if (show) View.VISIBLE else View.GONE

        val progressText = findViewById<TextView>(R.id.progress_bar_progress_tv)
        progressText.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun updateUI() {
        // Example: a 300 px track, a 40 px indicator and progress 30 of 100 give a 90 px fill, a
        // 78 px start margin ((300-40)*30/100) and "30%". Integer division truncates, so 1 of 3
        // shows "33%".
        post {
            val progressView = findViewById<ImageView>(R.id.progress_bar_progress)
            progressView.layoutParams.width = findViewById<ImageView>(R.id.progress_bar_bg).width * mProgress / mMax

            val indicatorBg = findViewById<LinearLayout>(R.id.progress_bar_indicator_bg)
            val params = indicatorBg.layoutParams as MarginLayoutParams
            val indicatorWidth = findViewById<ImageView>(R.id.progress_bar_bg).width - findViewById<LinearLayout>(R.id.progress_bar_indicator_bg).width
            params.marginStart = indicatorWidth * mProgress / mMax
            findViewById<LinearLayout>(R.id.progress_bar_indicator_bg).layoutParams = params

            findViewById<TextView>(R.id.progress_bar_progress_tv).text = "${mProgress * 100 / mMax}%"

            showCompleteIcon(mProgress == mMax)
        }
    }

}
