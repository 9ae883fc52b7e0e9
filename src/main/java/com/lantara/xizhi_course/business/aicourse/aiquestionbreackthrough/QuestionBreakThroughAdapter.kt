/*
 * Fills one card per LessonExercise for a stage-by-stage list. onCreateViewHolder inflates the
 * card layout, and onBindViewHolderPlus fills it. The bind step turns the row position into a
 * stage title. It passes the item's mastery and status strings through private when-lookups to get
 * text, colours, icons and visibility. Every view on the card is assigned again on each bind, so a
 * recycled holder shows only the current item. Tapping the wrong-question link opens an image
 * preview over the top activity.
 */
package com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog
import com.lantara.xizhi_course.R
import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter
import com.lantara.xizhi_ui_lib.recyclerview.SimpleViewHolder
import kotlinx.android.synthetic.main.xizhi_course_question_break_through_item.view.*

class QuestionBreakThroughAdapter : BaseAdapter<LessonExercise>() {

    // Position is zero-based, so position 0 gives "第一关" (stage one). From position 9 on,
    // numToChinese falls back to Arabic digits, so position 11 gives "第12关".
    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val bean = this.getDataAt(position)
        viewHolder.itemView.question_break_thought_item_progress_tv.text = "第${numToChinese(position + 1)}关"
        viewHolder.itemView.question_break_thought_item_topic_name_tv.setLatex(bean.names)
        viewHolder.itemView.question_break_thought_item_master_degree_tv.text = getMasteryString(bean.mastery)
        viewHolder.itemView.question_break_thought_item_master_degree_tv.setTextColor(getMasteryTextColor(bean.mastery))
        viewHolder.itemView.question_break_thought_item_master_degree_tv.setBackgroundColor(getMasteryBgColor(bean.mastery))
        val drawable = ResourceUtils.getDrawable(getMasteryIcon(bean.mastery))
        // Drawables passed to setCompoundDrawables draw nothing without explicit bounds, so the
        // drawable's minimum size is used here.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        viewHolder.itemView.question_break_thought_item_master_degree_tv.setCompoundDrawables(drawable, null, null, null)

        // The "unknown" badge still gets the red fallback styling above but is hidden. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (bean.mastery == "unknown") {
            viewHolder.itemView.question_break_thought_item_master_degree_tv.visibility = View.INVISIBLE
        } else {
            viewHolder.itemView.question_break_thought_item_master_degree_tv.visibility = View.VISIBLE
        }

        // The listener is set again on every bind, so it captures the list of the item now shown,
        // not one from a recycled row.
        viewHolder.itemView.question_break_thought_item_related_wrong_question_tv.isVisible(bean.error_question_image_list.isNotEmpty())
        viewHolder.itemView.question_break_thought_item_related_wrong_question_tv.setOnClickListener {
            ImagePreviewDialog.show(ActivityUtils.getTopActivity(), bean.error_question_image_list)
        }

        // A white overlay covers only cards whose status is "lock".
        viewHolder.itemView.question_break_thought_item_white_cover.isVisible(bean.status == "lock")

        // "unlock" and any unrecognised status both leave the status text empty.
        viewHolder.itemView.question_break_thought_item_status_tv.text = when (bean.status) {
            "unlock" -> {
                ""
            }
            "finished" -> {
                "已完成"
            }
            "lock" -> {
                "待解锁"
            }
            "processing" -> {
                "进行中"
            }
            else -> {
                ""
            }
        }

        // Status colours are parsed from hex strings on each bind. "unlock" and unrecognised
        // statuses share white.
        val textColor = when (bean.status) {
            "unlock" -> {
                "#FFFFFF"
            }
            "finished" -> {
                "#28BDB2"
            }
            "lock" -> {
                "#A2A6B8"
            }
            "processing" -> {
                "#76A9FF"
            }
            else -> {
                "#FFFFFF"
            }
        }
        viewHolder.itemView.question_break_thought_item_status_tv.setTextColor(Color.parseColor(textColor))

        // A 0 result means no corner badge. setImageResource(0) clears any image left from a
        // recycled row, and the view is then hidden.
        val resourceId = getStatusIcon(bean.status)
        viewHolder.itemView.question_break_thought_item_status_iv.setImageResource(resourceId)
        viewHolder.itemView.question_break_thought_item_status_iv.isVisible(resourceId != 0)

        // The topic label shows only when the name is neither null nor empty. Otherwise it is GONE
        // and takes no space.
        if(bean.topic_label_name != null && bean.topic_label_name != ""){
            viewHolder.itemView.question_break_thought_item_label_name.visibility = View.VISIBLE
            viewHolder.itemView.question_break_thought_item_label_name.text = bean.topic_label_name
        }else{
            viewHolder.itemView.question_break_thought_item_label_name.visibility = View.GONE
        }

        //需掌握
        viewHolder.itemView.question_break_thought_item_label_require.isVisible(bean.point_require)
        //主攻
        viewHolder.itemView.question_break_thought_item_label_difficult.isVisible(bean.point_focal_difficult)
    }

    // Passing parent with attachToRoot false applies the parent's layout params, while
    // RecyclerView attaches the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.xizhi_course_question_break_through_item, parent, false)
        return SimpleViewHolder(itemView)
    }

    // Any mastery value outside the three known ones, including "unknown", gives an empty label.
    private fun getMasteryString(masterDegree: String): String {
        return when (masterDegree) {
            "perfect" -> {
                "完美掌握"
            }
            "almost" -> {
                "基本掌握"
            }
            "weak" -> {
                "薄弱点"
            }
            else -> {
                ""
            }
        }
    }

    // Unrecognised values reuse the "weak" red medal, so the drawable lookup in bind always gets a
    // real resource id.
    private fun getMasteryIcon(masterDegree: String): Int {
        return when (masterDegree) {
            "perfect" -> {
                R.drawable.xizhi_course_question_break_through_item_metal_gold
            }
            "almost" -> {
                R.drawable.xizhi_course_question_break_through_item_metal_blue
            }
            "weak" -> {
                R.drawable.xizhi_course_question_break_through_item_metal_red
            }
            else -> {
                R.drawable.xizhi_course_question_break_through_item_metal_red
            }
        }
    }

    // The fallback matches "weak", so unknown mastery gets the same pale red background.
    private fun getMasteryBgColor(masterDegree: String): Int {
        return when (masterDegree) {
            "perfect" -> {
                Color.parseColor("#FFFAE0")
            }
            "almost" -> {
                Color.parseColor("#EDF9FF")
            }
            "weak" -> {
                Color.parseColor("#FFF5F5")
            }
            else -> {
                Color.parseColor("#FFF5F5")
            }
        }
    }

    // The fallback matches "weak", so unknown mastery gets the same red text colour.
    private fun getMasteryTextColor(masterDegree: String): Int {
        return when (masterDegree) {
            "perfect" -> {
                Color.parseColor("#FFA30A")
            }
            "almost" -> {
                Color.parseColor("#41AFEB")
            }
            "weak" -> {
                Color.parseColor("#F67072")
            }
            else -> {
                Color.parseColor("#F67072")
            }
        }
    }

    // Despite the parameter name, this receives status values. It returns 0 for "unlock" and
    // unrecognised statuses, which bind treats as "no icon".
    private fun getStatusIcon(masterDegree: String): Int {
        return when (masterDegree) {
            "unlock" -> {
                0
            }
            "finished" -> {
                R.drawable.xizhi_course_question_break_through_item_corner_bg_finish
            }
            "lock" -> {
                R.drawable.xizhi_course_question_break_through_item_corner_bg_locked
            }
            "processing" -> {
                R.drawable.xizhi_course_question_break_through_item_corner_bg_play
            }
            else -> {
                0
            }
        }
    }

    // Only 1 to 9 map to Chinese numerals. 10 and above return the plain digits, for example 10
    // gives "10".
    private fun numToChinese(num: Int): String {
        return when (num) {
            1 -> {
                "一"
            }
            2 -> {
                "二"
            }
            3 -> {
                "三"
            }
            4 -> {
                "四"
            }
            5 -> {
                "五"
            }
            6 -> {
                "六"
            }
            7 -> {
                "七"
            }
            8 -> {
                "八"
            }
            9 -> {
                "九"
            }
            else -> {
                "$num"
            }
        }
    }
}
