/*
 * Shows a title and a numbered list of pattern steps, with each step rendered as its own LaTeX
 * view.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean

class MethodView constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_method_view, this, true)
    }

    /**
     * 提示标题
     * @param tv 标题文案
     * @param steps 提示步骤
     */
    fun setData(tv: String, steps: ArrayList<PatternThoughtBean>) {
        val methodTv = findViewById<TextView>(R.id.method_view_tv)
        methodTv.text = tv
        // Incremented before use, so the first step is numbered 1.
        var index = 0
        steps.forEach { e ->
            val otherMethodTv = LayoutInflater.from(context)
                .inflate(R.layout.xizhi_course_other_method_tv, null, false) as LaTeXView
            otherMethodTv.setLatex(append((++index).toString(), e.descriptions))
            // Rows are appended without clearing the container, so each setData call adds to rows
            // from earlier calls while the title is replaced.
            findViewById<LinearLayout>(R.id.method_view_ll).addView(otherMethodTv)
        }
    }
}
