/*
 * Shows one holiday homework entry as a card that fills its parent's width. init only inflates the
 * layout, so the card shows no content until setData runs. setData copies the class name, title,
 * remaining time, rank and progress from one data object, picks the button label and style from
 * the status, and makes both the button and the whole card open the detail screen for that entry's
 * id.
 */
package com.lantara.aixizhi.business.bean.homepage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkActivity
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import java.util.Locale
import kotlinx.android.synthetic.main.xizhi_app_layout_view_homepage_holiday_plan_item.view.*

/**
 * description:假期作业item
 */
class HomepageHolidayPlanItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_homepage_holiday_plan_item, this, true)

    }

    fun setData(data: HolidayHomeworkListItemData) {
        holiday_homework_item_squad_tv.text = data.squad_name
        holiday_homework_item_homework_name_tv.text = data.name
        holiday_homework_item_remaining_time_tv.text =
            TimeUtil.secondsToRestTime(data.remain_second)
        holiday_homework_item_rank_tv.text = "进度排名：" + data.rank + "名"
        // Rounds progress to two decimals, then scales to a percentage; e.g. 0.456 becomes "0.46",
        // then 46. Formatted in Locale.ROOT, so the decimal point is a dot that toFloat can read
        // whatever the device locale.
        val string = String.format(Locale.ROOT, "%.2f", data.progress).toFloat() * 100
        holiday_homework_item_progress_bar.setProgress(string.toInt())

        // Only "unfinished" and "finished" set a label; any other status leaves the button text as
        // the layout or an earlier setData call left it.
        when (data.status) {
            "unfinished" -> {
                holiday_homework_item_start_bt.text = "开始学习"
            }
            "finished" -> {
                holiday_homework_item_start_bt.text = "学习报告"
            }
        }
        // Styling follows isFinished() rather than the status string above: a not-finished item
        // gets the stroke background, a finished item gets the solid background with the FFFFFF
        // text colour.
        if (!data.isFinished()) {
            holiday_homework_item_start_bt.setTextColor(ResourceUtils.getColor(R.color.xizhi_4DB1AD))
            holiday_homework_item_start_bt.setBackgroundResource(R.drawable.xizhi_ui_shape_button_stroke_green)
        } else {
            holiday_homework_item_start_bt.setTextColor(ResourceUtils.getColor(R.color.xizhi_FFFFFF))
            holiday_homework_item_start_bt.setBackgroundResource(R.drawable.xizhi_ui_shape_button_solid_green)
        }
        // The button and the container both open the same detail, each with the same 800 argument
        // to onSingleClick.
        holiday_homework_item_start_bt.onSingleClick(800) {
            gotoHolidayDetail(data.id)
        }
        holiday_homework_item_container_ll.onSingleClick(800) {
            gotoHolidayDetail(data.id)
        }
    }

    // The activity is started through its static start with only the task id; no context is passed
    // from this view.
    private fun gotoHolidayDetail(holiday_task_id: String) {
        HolidayHomeworkActivity.start(holiday_task_id)
    }


}
