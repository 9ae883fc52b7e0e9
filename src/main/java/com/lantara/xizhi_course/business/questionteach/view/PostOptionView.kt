/*
 * Builds a vertical list of tappable option labels from an array of letter indices and keeps one
 * of them selected. setPostOptionBean rebuilds the children and wires each click. A click swaps
 * backgrounds between the old and new selection, stores the position and reports it to the
 * callback from setListener. That callback is read at click time, so it can be set before or after
 * the options.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_course.R

class PostOptionView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val OPTIONS_LETTER = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    /**
     * Child index of the highlighted option, or null when none has been tapped since the last
     * rebuild.
     */
    private var mSelectedItemPosition: Int? = null

    private var mOnItemClickBlock: ((Int) -> Unit)? = null

    init {
        this.orientation = VERTICAL
    }

    fun setPostOptionBean(options: IntArray?) {
        // Null or empty input leaves the current options and selection as they were.
        if (options != null && options.isNotEmpty()) {
            this.removeAllViews()
            mSelectedItemPosition = null
            options.forEachIndexed { i, option ->
                val view = inflater.inflate(R.layout.xizhi_topic_qa_post_options_item, this, false) as TextView
                // Each value must be 0 to 25 or the array lookup throws; for [0, 2] the labels
                // read 选项A and 选项C, and tapping the second reports 1, its position, not the value
                // 2.
                view.text = "选项${OPTIONS_LETTER[option]}"
                this.addView(view)
                view.setOnClickListener {
                    if (mSelectedItemPosition != null) {
                        (this.getChildAt(mSelectedItemPosition!!)).setBackgroundResource(R.drawable.xizhi_topic_bg_s_ffffff_h_ffdca1_1_c_8_a)
                    }
                    it.setBackgroundResource(R.drawable.xizhi_topic_bg_s_ffffff_h_57cac6_1_c_8_a)
                    mSelectedItemPosition = i
                    mOnItemClickBlock?.invoke(i)
                }
            }
        }
    }

    fun setListener(listener: ((Int) -> Unit)?) {
        mOnItemClickBlock = listener
    }
}
