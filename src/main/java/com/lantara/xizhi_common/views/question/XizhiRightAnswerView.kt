/*
 * Shows a question's correct answers in an inflated layout that holds a title and a LaTeX results
 * view; setStyle switches the text colour and setRightAnswers fills in the results.
 */
package com.lantara.xizhi_common.views.question

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.views.XizhiLateXTextView

class XizhiRightAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {


    private var mStyle: Int = 1
    /**
     * Inflated with attachToRoot true, so inflate returns this view itself and the layout's
     * children become its children.
     */
    private val mView: View? = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_right_answer_view, this, true)


    fun setStyle(style: Int) {
        mStyle = style
        // Only style 0 changes the colours, to white. Any other value leaves them as they are,
        // including white set by an earlier style 0 call.
        if (mStyle == 0){
            mView?.findViewById<TextView>(R.id.xizhi_common_layout_right_answer_view_title)?.setTextColor(Color.WHITE)
            mView?.findViewById<XizhiLateXTextView>(R.id.xizhi_common_layout_right_answer_view_results)?.setTextColor(Color.WHITE)
        }
    }

    fun setRightAnswers(rightAnswer: ArrayList<String>){
         val builder: StringBuilder = StringBuilder()
         // A single answer is shown bare. Otherwise each answer is numbered from 1 on its own
         // line, so ["A","B"] gives "(1) A \n(2) B \n". An empty list gives empty text.
         if (rightAnswer.size == 1){
             builder.append(rightAnswer[0])
         }else {
             var index: Int = 1
             for (answer in rightAnswer) {
                 builder.append("($index) $answer \n")
                 index += 1
             }
         }
         val view = findViewById<XizhiLateXTextView>(R.id.xizhi_common_layout_right_answer_view_results)
         view.setText(builder.toString())
    }

}
