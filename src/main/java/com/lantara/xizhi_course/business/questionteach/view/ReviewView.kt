/*
 * Shows a review panel inflated from one layout, with an optional list of thought lines and an
 * optional name line, each shown in a LaTeX-capable text view. Each setter shows its header and
 * content when given data and hides them otherwise. On data, both setters fire a click on
 * layout_review_choose, so whatever listener that view has runs after every non-empty update.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.questionteach.CQTReviewNameBean
import com.lantara.xizhi_course.bean.questionteach.CQTReviewThoughtBean

class ReviewView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_topic_topic_fragment_review_view, this, true)
    }

    /*展示模式主干*/
    fun setReviewThoughtData(thoughts: ArrayList<CQTReviewThoughtBean>?) {
        if (thoughts != null && thoughts.size > 0) {
            findViewById<TextView>(R.id.tv_pattern_thoughts).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_thoughts).visibility = View.VISIBLE
            // Old lines are cleared first, so a second call replaces the list rather than
            // appending to it.
            findViewById<LinearLayout>(R.id.layout_thoughts).removeAllViews()
            thoughts.forEach {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.xizhi_topic_layout_thoughts_item, findViewById<RelativeLayout>(R.id.layout_review_choose), false) as XizhiLateXTextView
                view.setText(it.description)
                findViewById<LinearLayout>(R.id.layout_thoughts).addView(view)
            }
            findViewById<RelativeLayout>(R.id.layout_review_choose).callOnClick()
        } else {
            findViewById<TextView>(R.id.tv_pattern_thoughts).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_thoughts).visibility = View.GONE
        }
    }

    fun setReviewNameBean(cqtReviewNameBean: CQTReviewNameBean?) {
        if (cqtReviewNameBean != null) {
            findViewById<TextView>(R.id.tv_thoughts_name_left).visibility = View.VISIBLE
            findViewById<XizhiLateXTextView>(R.id.r_thoughts_name_right).visibility = View.VISIBLE
            findViewById<XizhiLateXTextView>(R.id.r_thoughts_name_right).setText(cqtReviewNameBean.name)
            findViewById<RelativeLayout>(R.id.layout_review_choose).callOnClick()
        } else {
            findViewById<TextView>(R.id.tv_thoughts_name_left).visibility = View.GONE
            findViewById<XizhiLateXTextView>(R.id.r_thoughts_name_right).visibility = View.GONE
        }
    }

}
