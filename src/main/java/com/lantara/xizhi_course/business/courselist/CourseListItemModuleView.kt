/*
 * Section of a course row for one module. It shows an on-going label and a pattern color based on
 * the status, renders the pattern names as LaTeX, and shows a score image when a score exists.
 * setData can be called again on the same view, because each call sets visibility both ways.
 */
package com.lantara.xizhi_course.business.courselist

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.courselist.HomeworkCourseModule

class CourseListItemModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Score tags S, A and B map to small score images, and setData handles every other tag with a
     * fallback.
     */
    private val mScoreImgMap : MutableMap<String, Int> = HashMap()

    init {
        mScoreImgMap["S"] = R.drawable.xizhi_topic_img_score_small_s
        mScoreImgMap["A"] = R.drawable.xizhi_topic_img_score_small_a
        mScoreImgMap["B"] = R.drawable.xizhi_topic_img_score_small_b

        LayoutInflater.from(context).inflate(R.layout.xizhi_topic_list_fragment_rv_item_pattern, this, true)
    }
    fun setData(data: HomeworkCourseModule) {
        val hasScore = data.score != null

        findViewById<TextView>(R.id.tv_on_going).visibility = if (data.status == 1) View.VISIBLE else View.GONE
        // Status 1 and status 2 share one text color, and every other status uses the second
        // color.
        findViewById<LaTeXView>(R.id.tv_pattern).setTextColor(Color.parseColor(
                        if (data.status == 1 || data.status == 2) "#FF5584F2" else "#FF84889B"))

        findViewById<LaTeXView>(R.id.tv_pattern).setLatex(data.question_pattern.names)

        if (hasScore) {
            // A null tag or a tag not found in the map falls back to xizhi_topic_img_score_b.
            findViewById<ImageView>(R.id.iv_score).setImageResource(
                    mScoreImgMap[data.score?.tag] ?: R.drawable.xizhi_topic_img_score_b)
        }

        findViewById<ImageView>(R.id.iv_score).visibility = if (hasScore) View.VISIBLE else View.GONE

    }
}
