/*
 * Shows a question's correct answer as a title and a results text view, both inflated into this
 * layout. setStyle can recolour both texts. setRightAnswers joins a list of answer strings into
 * one text for the results view.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.R

class XizhiRightAnswerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr) {
        private val mView: View?
        private var mStyle = 1
        init {
            val view = LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_right_answer_view, this, true)
            mView = view
        }

        /**
         * Only style 0 changes anything visible; other values are just stored. A later call with
         * another value does not restore the earlier colours.
         */
        fun setStyle(style: Int){
            mStyle = style
            // 0时文字改为白色，其他样式保持默认
            if(style == 0){
                mView?.let {
                    val titleView = it.findViewById<TextView?>(R.id.xizhi_common_layout_right_answer_view_title)
                    titleView?.setTextColor(Color.WHITE)
                }
                mView?.let {
                    val resultsView = it.findViewById<XizhiLateXTextView?>(R.id.xizhi_common_layout_right_answer_view_results)
                    resultsView?.setTextColor(Color.WHITE)
                }
            }
        }

    fun setRightAnswers(rightAnswer: ArrayList<String>) {
        val textView = findViewById<XizhiLateXTextView>(R.id.xizhi_common_layout_right_answer_view_results)
        val sb = StringBuilder()
        // One answer is shown bare. Several are numbered from 1, each followed by a space and a
        // newline, so ["A", "B"] becomes "(1) A \n(2) B \n". An empty list sets empty text.
        when{
            rightAnswer.size == 1 -> {
                sb.append(rightAnswer[0])
            }
            rightAnswer.size > 1 -> {
                var index = 1
                rightAnswer.forEach {
                    sb.append("($index) $it \n")
                    index++
                }
            }
        }
        textView.setText(sb.toString())
    }
}
