/*
 * Fills one row of the interactive course list from a HomeworkCourse. setData keeps the course and
 * toggles the trophy, review and study views by status. It also writes the title, type, tags and
 * progress, and installs an InteractListItemViewClickListener with an 800 ms throttle that opens
 * the course.
 */
package com.lantara.xizhi_course.business.courselist

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.StringUtil
import com.lantara.xizhi_common.views.XizhiPrecentView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse

class InteractListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var mData: HomeworkCourse? = null

    init {
        // Sets full-width, content-height parameters up front; a parent that adds the view with
        // its own parameters replaces them.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_interact_list_item_view, this, true)
    }

    fun setData(data: HomeworkCourse) {
        mData = data
        // Status 2 shows the trophy and the review label and hides the study button; every other
        // status does the reverse, as below.
        if (data.status == 2) {
            findViewById<ImageView>(R.id.course_list_item_view_trophy_iv).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.course_list_item_view_trophy_iv).visibility = GONE
        }
        findViewById<LaTeXView>(R.id.course_list_item_view_title_tv).setText(data.name)
        findViewById<TextView>(R.id.course_list_item_view_course_type_tv).text =
            context.resources.getString(
                if (TextUtils.equals(
                        data.module_content,
                        "topic"
                    )
                ) R.string.xizhi_course_homepage_recommend_course_type_knowledge else R.string.xizhi_course_homepage_recommend_course_type_question
            )
        if (data.status == 2) {
            findViewById<TextView>(R.id.course_list_item_view_review_course_tv).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.course_list_item_view_goto_study_rl).visibility = GONE
        } else {
            findViewById<TextView>(R.id.course_list_item_view_review_course_tv).visibility = GONE
            findViewById<RelativeLayout>(R.id.course_list_item_view_goto_study_rl).visibility = VISIBLE
        }
        // Unlike the homepage card, the tags text is written even when there are no tags.
        findViewById<TextView>(R.id.course_list_item_view_course_tags_tv).text =
            StringUtil.formatArrayToDivider(data.tags.toTypedArray())
        // Status 0 shows the start text and any other status shows the go-to-study text. Status 2
        // still sets go-to-study, even though that button is hidden.
        findViewById<TextView>(R.id.course_list_item_view_goto_study_tv).text =
            context.resources.getString(if (data.status != 0) R.string.xizhi_course_list_item_view_goto_study else R.string.xizhi_course_list_item_view_start_study)
        // A percent of 100 becomes 1.0 for the progress view.
        val course_percent = data.course_percent / 100f
        findViewById<XizhiPrecentView>(R.id.course_list_item_view_precent_view).setData(
            course_percent, false, R.color.xizhi_739DFF,
            R.color.xizhi_E1E3FF, R.color.xizhi_739DFF
        )
        setOnClickListener(
            InteractListItemViewClickListener(
                this,
                800L,
                this,
                data
            )
        )
    }

}
