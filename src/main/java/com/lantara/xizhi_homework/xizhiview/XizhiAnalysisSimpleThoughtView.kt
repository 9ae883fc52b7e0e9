/*
 * Builds one flat list of step rows from an analysis thought and adds them to this view's content
 * layout. The thought's own steps come first, then the steps of each direct sub-thought in order.
 * Deeper sub-thoughts are not visited. Every row is a XizhiAnalysisStepItemView bound with type 1.
 * setData clears the container before filling it, hides the divider for the last thought, and
 * wires the question icon to open the course page.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lantara.xizhi_course.bean.AnalysisStepBean
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_homework.R

import kotlinx.android.synthetic.main.xizhi_app_layout_analysis_simple_thought.view.*

class XizhiAnalysisSimpleThoughtView : XizhiAnalysisBaseThoughtView {

    private val mView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_analysis_simple_thought, this, true)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun setData(data: AnalysisThoughtBean, isFirstOne: Boolean, isLastOne: Boolean) {
        // Clearing first means that a second setData call on the same view replaces the old rows
        // instead of stacking new ones below them.
        mView.xizhi_app_analysis_simple_thought_content_layout.removeAllViews()
        showSteps(data.steps)
        showThought(data.subThought)
        if (isLastOne) {
            xizhi_app_analysis_simple_thought_divider.visibility = View.GONE
        }

        mView.xizhi_app_analysis_simple_thought_question_icon.setOnClickListener {
            // A null thought id is sent as an empty string. mQuestionHistoryId is read when the
            // icon is tapped, not when setData runs.
            CourseManager.launchQuestionCoursePageByQuestionHistoryId(mQuestionHistoryId, data.id
                    ?: "", 2)
        }
    }

    private fun showSteps(steps: ArrayList<AnalysisStepBean>?) {
        steps?.forEach {
            addStepView(it)
        }
    }

    // Only one level is walked. A sub-thought's own subThought list is never read, so steps nested
    // deeper than that do not appear.
    private fun showThought(thoughts: ArrayList<AnalysisThoughtBean>?) {
        thoughts?.forEach {
            it.steps?.forEach { step ->
                addStepView(step)
            }
        }
    }

    private fun addStepView(step: AnalysisStepBean) {
        val item = XizhiAnalysisStepItemView(context)
        // Each row takes the container's full width and its own content height.
        item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // type 1 shows the step without its topic and hidden steps
        item.setStepData(step, 1)
        mView.xizhi_app_analysis_simple_thought_content_layout.addView(item)
    }

}
