/*
 * Renders one step of the thought list as a row with LaTeX text, lock styling, a result icon and a
 * level-2 indent. All the state comes from a ThoughtItemBean given to setData, which fills every
 * part of the row on each call, so a recycled view keeps nothing from its previous item. A tap on
 * the result icon is posted to EventBus as a history event carrying the item, the icon view and
 * the row position.
 */
package com.lantara.xizhi_course.business.questionteach.view.thought

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.analysis.AnalysisBean
import com.lantara.xizhi_course.business.questionteach.event.OnQaHistoryIconClickEvent
import org.greenrobot.eventbus.EventBus

class ThoughtItemView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_thought_item, this, true)

        // The text view takes the touch itself, so it forwards taps to the row's own click
        // handling; without this, tapping the text would not count as a row click.
        findViewById<LaTeXView>(R.id.thought_item_tv).setOnClickListener { performClick() }
    }

    private fun setLeftIndicatorVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift
        // between rows with and without it.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.step_item_left_icon).visibility = visibility
    }

    private fun setStatus(analysisBean: AnalysisBean) {
        // 背景色
        val backgroundRes = if (analysisBean.teach_status == 1) {
            R.drawable.xizhi_course_analysis_step_bg_yellow
        } else {
            R.drawable.xizhi_course_analysis_step_bg_grey
        }
        findViewById<LaTeXView>(R.id.thought_item_tv).setBackgroundResource(backgroundRes)

        // 上锁图标
        val iconRes = if (analysisBean.teach_status == 0) {
            R.drawable.xizhi_icon_thought_lock
        } else {
            // Resource 0 means no drawable, which clears any lock icon left from a previously
            // bound item.
            0
        }
        findViewById<LaTeXView>(R.id.thought_item_tv).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    private fun setRightIconStatus(analysisBean: AnalysisBean) {
        // 0：错误、1：正确、2：引导
        val rightIconRes = when(analysisBean.score) {
            0 -> R.drawable.xizhi_course_step_item_right_icon_wrong
            1 -> R.drawable.xizhi_course_step_item_right_icon_right
            2 -> R.drawable.xizhi_course_step_item_right_icon_guide
            else -> 0
        }
        findViewById<ImageView>(R.id.thought_item_right_icon).setImageResource(rightIconRes)
        // 控制展示
        findViewById<ImageView>(R.id.thought_item_right_icon).isVisible(rightIconRes != 0)
    }

    /**
     * Every visual property is set on each call, so the row shows only the data of the latest
     * bind.
     */
    fun setData(position: Int, data: ThoughtItemBean) {
        setLeftIndicatorVisibility(data.showLeftIndicator)

        val analysisBean = data.analysisData

        // 文本内容
        findViewById<LaTeXView>(R.id.thought_item_tv).setLatex(analysisBean.formatSimpleDesc)

        // 根据上锁、解锁的状态调整透明度
        findViewById<LaTeXView>(R.id.thought_item_tv).alpha =  if (data.analysisData.teach_status == 0) {
            0.4f
        } else {
            1.0f
        }

        setStatus(analysisBean)
        setRightIconStatus(analysisBean)

        // 二级层级的内容前面显示 padding，以体现出它是二级内容的区分
        findViewById<View>(R.id.thought_item_level_2_padding).isVisible(analysisBean.level == 2)

        // QA 回答 icon 的点击事件
        findViewById<ImageView>(R.id.thought_item_right_icon).setOnClickListener {
            EventBus.getDefault().post(OnQaHistoryIconClickEvent(data, findViewById<ImageView>(R.id.thought_item_right_icon), position))
        }
    }


}
