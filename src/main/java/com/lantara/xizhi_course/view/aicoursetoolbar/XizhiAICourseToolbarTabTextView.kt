/*
 * Draws one toolbar tab: a label, an icon picked by stage type, and an underline and text style
 * that reflect selection and status. The toolbar calls setText, then setToolbarTabStatus with
 * status and selection, and calls it again later when a stage changes. Each styling method sets
 * colour, underline visibility and text size together, so whichever one runs last fully decides
 * the look.
 */
package com.lantara.xizhi_course.view.aicoursetoolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.lantara.xizhi_common.bean.aicourse.AICourseStageResponseBean
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import kotlinx.android.synthetic.main.xizhi_course_layout_aicourse_toolbar_tab_text.view.*

class XizhiAICourseToolbarTabTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): LinearLayout(context, attrs, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_aicourse_toolbar_tab_text, this, true)
    }

    fun setText(bean:AICourseStageResponseBean?) {
        aicourse_toolbar_tab_text.text = bean?.name
        // A type outside these six leaves the icon unchanged.
        when(bean?.type) {
            "lesson" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_course_breakthought)
            "report" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_course_summary)
            "knowledge_carding" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_point_comb)
            "test" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_course_test)
            "warming_up" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_course_warmup)
            "course_target" -> aicourse_toolbar_tab_icon.setImageResource(R.drawable.xizhi_course_icon_aicourse_toolbar_tab_course_targget)
        }
    }

    // A null name set by setText reads back as an empty string.
    fun getText(): String {
        return aicourse_toolbar_tab_text.text.toString()
    }

    // Both branches use xizhi_3B4664. Only the underline and the 16 versus 12 sp size differ.
    fun isSelected(isSelect:Boolean?) {
        if(isSelect == true) {
            aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
            aicourse_toolbar_tab_bottom.isVisible(true)
            aicourse_toolbar_tab_text.textSize = 16f
        } else {
            aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
            aicourse_toolbar_tab_bottom.isVisible(false)
            aicourse_toolbar_tab_text.textSize = 12f
        }
    }

    // Only "lock" uses xizhi_A2A6B8; any other value, null included, uses xizhi_3B4664. The
    // underline is hidden in both cases.
    fun setToolbarTabStatus(status:String?) {
        when(status) {
            "lock" -> {
                aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
                aicourse_toolbar_tab_bottom.isVisible(false)
                aicourse_toolbar_tab_text.textSize = 12f
            }
            else -> {
                aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
                aicourse_toolbar_tab_bottom.isVisible(false)
                aicourse_toolbar_tab_text.textSize = 12f
            }
        }
    }

    fun setToolbarTabStatus(status:String?, isSelect:Boolean?) {
        // Selection wins over status: a selected tab gets xizhi_3B4664, the underline and 16 sp,
        // whatever its status. An unselected tab keeps xizhi_3B4664 only for "finished"; "lock",
        // null or any other status gets xizhi_A2A6B8, all at 12 sp. For example, ("lock", true)
        // draws the selected style.
        if(isSelect == true) {
            aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
            aicourse_toolbar_tab_bottom.isVisible(true)
            aicourse_toolbar_tab_text.textSize = 16f
        } else {
            when(status) {
                "finished" -> {
                    aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
                    aicourse_toolbar_tab_bottom.isVisible(false)
                    aicourse_toolbar_tab_text.textSize = 12f
                }
                else -> {
                    aicourse_toolbar_tab_text.setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))
                    aicourse_toolbar_tab_bottom.isVisible(false)
                    aicourse_toolbar_tab_text.textSize = 12f
                }
            }
        }
    }
}
