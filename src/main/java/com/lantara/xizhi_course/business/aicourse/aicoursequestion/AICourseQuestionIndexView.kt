/*
 * Wraps the question-index layout in a FrameLayout and shows a question count in its number text
 * view.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.lantara.xizhi_course.R

class AICourseQuestionIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_layout_view_aicourse_question_index, this, true)
    }

    /**
     * Looks up the text view on every call and shows the count through Kotlin's toString.
     */
    fun setQuestionCount(count: Int?) {
        findViewById<TextView>(R.id.aicourse_question_fragment_show_question_number).text =
            count.toString()
    }

}
