/*
 * Shows a row of five star images for a numeric score. setScore turns the score into counts of
 * full, half and grey stars and clears the row before adding new ones, and addStar builds one
 * margined ImageView per star. dp2px turns the 1 dp gap into pixels.
 */
package com.lantara.xizhi_ui_lib

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

class StarView : LinearLayout {
    companion object {
        const val STAR_TYPE_YELLOW = 0
        const val STAR_TYPE_HALF = 1
        const val STAR_TYPE_GREY = 2
    }

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * For example, 3.5 gives 3 full stars, ceil(0.5) = 1 half star and 1 grey star, while 3.0
     * gives 3 full stars, no half star and 2 grey stars. Any fraction, even 3.1, rounds up to a
     * half star. Above 5 the grey count goes negative, and the loop in addStar then adds nothing.
     */
    fun setScore(score: Double) {
        val yellowStarCount = score.toInt()
        val halfStarCount = Math.ceil(score % 1).toInt()
        // Clearing first means repeated calls replace the stars instead of appending to them.
        removeAllViews()
        addStar(STAR_TYPE_YELLOW, yellowStarCount)
        addStar(STAR_TYPE_HALF, halfStarCount)
        addStar(STAR_TYPE_GREY, 5 - yellowStarCount - halfStarCount)
    }

    private fun addStar(type: Int, count: Int) {
        for (index in 0 until count) {
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = dp2px(1F)
            ImageView(context).also {
                it.layoutParams = layoutParams
                when (type) {
                    STAR_TYPE_YELLOW -> {
                        it.setImageResource(R.drawable.xizhi_ui_icon_star_yellow)
                    }
                    STAR_TYPE_HALF -> {
                        it.setImageResource(R.drawable.xizhi_ui_icon_star_half)
                    }
                    STAR_TYPE_GREY -> {
                        it.setImageResource(R.drawable.xizhi_ui_icon_star_grey)
                    }
                    else -> {
                        it.setImageResource(R.drawable.xizhi_ui_icon_star_grey)
                    }
                }
                addView(it)
            }
        }
    }


    /**
     * Uses the system display metrics, not this view's resources, and rounds by adding 0.5 before
     * truncating. For example, density 2.75 gives 1 * 2.75 + 0.5 = 3.25, so 3 px.
     */
    private fun dp2px(dp: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
