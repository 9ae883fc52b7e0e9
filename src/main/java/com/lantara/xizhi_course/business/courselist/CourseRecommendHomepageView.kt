/*
 * Fills a homepage card for one recommended course from a HomeworkCourse. setData writes the
 * progress, the study button text, the title, the course type and the tags into the inflated
 * layout. It shows the recommendation reason only when there is one. Taps on the card go to a
 * CourseRecommendHomepageClickListener built with this view and the course, with an 800 ms
 * throttle.
 */
package com.lantara.xizhi_course.business.courselist

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.StringUtil
import com.lantara.xizhi_common.views.XizhiPrecentView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse

class CourseRecommendHomepageView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Inflates the card layout into this LinearLayout itself, so setData can find every child by
     * id.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_homepage_recommend_course_view, this, true)
    }

    fun setData(data: HomeworkCourse) {
        // The percent value is scaled to a fraction for the progress view, e.g. 45 becomes 0.45.
        val course_percent = data.course_percent / 100f
        findViewById<XizhiPrecentView>(R.id.homepage_recommend_course_view_precent_view).setData(
            course_percent, false, R.color.xizhi_739DFF,
            R.color.xizhi_E1E3FF, R.color.xizhi_739DFF
        )
        // Status 0 shows the start text; any other status shows the go-to-study text.
        findViewById<TextView>(R.id.homepage_recommend_course_view_study_tv).text =
            context.resources.getString(if (data.status != 0) R.string.xizhi_course_list_item_view_goto_study else R.string.xizhi_course_list_item_view_start_study)
        // Each call replaces the previous listener, so a reused card opens the course that was
        // passed in last.
        setOnClickListener(
            CourseRecommendHomepageClickListener(
                this,
                800L,
                this,
                data
            )
        )
        if (!TextUtils.isEmpty(data.recommend_corpus)) {
            // Indent the first line of the content so it starts after the reason label
            findViewById<TextView>(R.id.homepage_recommend_course_view_reason_tv).post {
                // Runs after layout, because the label width is only known then. For example, a
                // 200 px label minus 10 dp (30 px at density 3) gives a 170 px indent for the
                // first line, and later lines start at the left edge.
                val totalWidth =
                    findViewById<TextView>(R.id.homepage_recommend_course_view_reason_tv).width - DensityUtil.dp2px(
                        10f
                    )
                val textBuilder = SpannableString(data.recommend_corpus)
                val leading =
                    LeadingMarginSpan.Standard(totalWidth, 0)
                textBuilder.setSpan(leading, 0, textBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.homepage_recommend_course_view_reason_content_tv).text =
                    textBuilder
            }
        }
        // Hides the whole reason block when the text is null or empty, which matches the case
        // where no indent is posted above.
        if (TextUtils.isEmpty(data.recommend_corpus)) {
            findViewById<RelativeLayout>(R.id.homepage_recommend_course_view_corpus_rl).visibility =
                GONE
        } else {
            findViewById<RelativeLayout>(R.id.homepage_recommend_course_view_corpus_rl).visibility =
                VISIBLE
        }
        findViewById<LaTeXView>(R.id.homepage_recommend_course_view_title_tv).setText(
            data.name
        )
        // Any value other than "topic", including null, shows the question type.
        findViewById<TextView>(R.id.homepage_recommend_course_view_course_type_tv).text =
            context.resources.getString(
                if (TextUtils.equals(
                        data.module_content,
                        "topic"
                    )
                ) R.string.xizhi_course_homepage_recommend_course_type_knowledge else R.string.xizhi_course_homepage_recommend_course_type_question
            )
        // With no tags, the feature text is not written.
        if (data.tags.size > 0) {
            findViewById<TextView>(R.id.homepage_recommend_course_view_feature_tv).text =
                StringUtil.formatArrayToDivider(
                    data.tags.toTypedArray()
                )
        }
    }


}
