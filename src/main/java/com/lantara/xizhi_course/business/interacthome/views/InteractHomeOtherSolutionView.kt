/*
 * Shows the other solutions for a question as a list with a close button. init inflates the layout
 * and sends close clicks to a listener. setOtherSolutionData stores that listener and fills the
 * container with one MethodView per inner list. Each row is labelled with its position.
 */
package com.lantara.xizhi_course.business.interacthome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean
import com.lantara.xizhi_course.business.questionteach.view.MethodView

class InteractHomeOtherSolutionView(context: Context, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet) {

    interface CourseDirectoryOtherSolutionListener {
        fun onClose()
    }

    private var mListener: CourseDirectoryOtherSolutionListener? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_course_view_layout_interact_home_other_solution_view,
            this, true
        )

        // A close click goes to whichever listener the latest setOtherSolutionData call stored.
        // Before that call mListener is null, so the click does nothing.
        findViewById<ImageView>(R.id.course_directory_complete_pattern_close_iv).let {
            it.setOnClickListener {
                mListener?.onClose()
            }
        }
    }

    //设置数据
    fun setOtherSolutionData(parallelThoughts: java.util.ArrayList<java.util.ArrayList<PatternThoughtBean>>, listener: CourseDirectoryOtherSolutionListener){
        mListener = listener

        // With an empty list the listener is still replaced, but the old rows stay, because
        // removeAllViews only runs when there is at least one entry.
        if(parallelThoughts.size > 0) {
            findViewById<LinearLayout>(R.id.course_directory_other_solution_ll).removeAllViews()

            parallelThoughts.forEachIndexed { index, thoughtsList ->
                findViewById<LinearLayout>(R.id.course_directory_other_solution_ll).addView(MethodView(context).apply {
                    // Numbering starts from one, so index 0 gives "解法1" and index 2 gives "解法3".
                    setData("解法${index + 1}", thoughtsList)
                })
            }
        }
    }
}
