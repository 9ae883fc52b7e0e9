/*
 * Shows one of ten score images for a score from 1 to 10, and can slide itself in from the right
 * with a translation animation.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.lantara.xizhi_common.utils.LogUtil
import com.lantara.xizhi_course.R

class ScoreView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The order matters because a score indexes this array as score - 1, e.g. score 7 selects
     * index 6, xizhi_img_score_7.
     */
    private val scoreIcons = arrayOf(
        R.drawable.xizhi_img_score_1,
        R.drawable.xizhi_img_score_2,
        R.drawable.xizhi_img_score_3,
        R.drawable.xizhi_img_score_4,
        R.drawable.xizhi_img_score_5,
        R.drawable.xizhi_img_score_6,
        R.drawable.xizhi_img_score_7,
        R.drawable.xizhi_img_score_8,
        R.drawable.xizhi_img_score_9,
        R.drawable.xizhi_img_score_10
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_score_view, this, true)
    }
    fun setScore(score: Int) {
        // A score such as 0, 11 or a negative number is only logged, and whatever image was shown
        // before stays in place.
        if (score !in 1..10) {
            LogUtil.d("score not valid")
        } else {
            findViewById<ImageView>(R.id.score_view_score_iv).setImageResource(scoreIcons[score-1])
        }
    }

    fun showEnterAnim() {
        val width = this.width
        // translationX goes from 1000 px to 0 over 1000 ms, so the view starts 1000 px right of
        // its laid-out spot and slides back.
        val animtor = ObjectAnimator.ofFloat(this, "translationX", 1000f, 0f)
        animtor.duration = 1000
        animtor.start()
    }
}
