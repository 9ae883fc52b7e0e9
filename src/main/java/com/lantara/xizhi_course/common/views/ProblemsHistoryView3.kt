/*
 * Deprecated history view that inflates layout_problems_history_view3 into itself and takes its
 * icon size from XML attributes. For one QuestionHistoriesBean, addItem adds a tag cell showing
 * its label, itemWidth wide, to the tag row. It then adds a result cell to the result row, and
 * itemHeight is derived from that row. A stored listener receives clicks by index.
 */
package com.lantara.xizhi_course.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.coursesummary.QuestionHistoriesBean
import java.util.ArrayList

@Deprecated(message = "deprecated")
class ProblemsHistoryView3 : RelativeLayout {
    private var iconSize = 0f
    private var availableWidth = 0f
    private var availableHeight = 0f
    private var itemWidth = 0f
    private var itemHeight = 0f
    private var itemCount = 0
    private var strLetterSpacing = 0f
    private var strBold  = false
    private var mContext: Context = context
    private var onItemClickListener: OnItemClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setResult(list:ArrayList<QuestionHistoriesBean>) {
        setResult(list,true)
    }

    fun setResult(
        result: ArrayList<QuestionHistoriesBean>,
        adaptive: Boolean = true
    ) {
    }

    private fun addItem(i:Int, item: QuestionHistoriesBean) {
        LayoutInflater.from(mContext).inflate(
            R.layout.cell_problem_history_tag_layout,
            this,
            false
        ).apply {
            val str= findViewById<TextView>(R.id.cell_problem_history_tag_layout_str)
            str.text = item.label
            (this@ProblemsHistoryView3.findViewById<LinearLayout>(R.id.layout_problems_history_view3_tag_layout)).addView(this)
            // Set after addView, so these LinearLayout params replace the ones the cell was
            // inflated with. The width is itemWidth truncated to whole pixels, and the height
            // wraps its content.
            layoutParams= LinearLayout.LayoutParams(
                itemWidth.toInt(),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            val layoutParams = (this@ProblemsHistoryView3.findViewById<LinearLayout>(R.id.layout_problems_history_view3_result_layout)) as LinearLayout
            // The local val holds the result row view itself, so height is its current laid-out
            // height in pixels, which is 0 before the first layout pass. For example, a height of
            // 200 gives an itemHeight of 180.
            itemHeight = layoutParams.height * 0.9f
        }

        LayoutInflater.from(mContext).inflate(
            R.layout.cell_problem_history_view_layout,
            this,
            false
        ).apply {
            (this@ProblemsHistoryView3.findViewById<LinearLayout>(R.id.layout_problems_history_view3_result_layout)).addView(this)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun click(index: Int)
    }

    constructor(context: Context, set: AttributeSet?, default: Int) : super(context, set, default) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.layout_problems_history_view3, this, true)
        val dpi = resources.displayMetrics.density
        // 42 dp in pixels plus 0.5 for rounding, which is 84.5 at density 2.0. It is kept only
        // when icon_size is absent from the attributes.
        iconSize = dpi * 42 + 0.5f

        val a = context.obtainStyledAttributes(
            set,
            R.styleable.ProblemsHistoryView3
        )
        iconSize = a.getDimension(R.styleable.ProblemsHistoryView3_icon_size, iconSize)
        a.recycle()
    }
}
