/*
 * Shows one holiday homework entry as a card. setData copies the squad name, homework name,
 * remaining time, rank and progress from a HolidayHomeworkListItemData into the inflated layout,
 * then picks the button label and style from the item's state. Both the button and the whole card
 * open the detail screen for the item's id. Views are looked up by id on each setData call, so the
 * same item can be bound again with new data.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkActivity
import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lantara.xizhi_ui_lib.HolidayHomeworkProgressBar

import java.util.Locale

/**
 * @Desc :假期作业条目
 *
 */
class HomepageHolidayPlanItem : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Attaching to this FrameLayout makes the layout's views children of the item, which the
        // findViewById calls in setData depend on.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_homepage_holiday_plan_item, this, true)
    }

    fun setData(data: HolidayHomeworkListItemData) {
        findViewById<TextView>(R.id.holiday_homework_item_squad_tv).text = data.squad_name
        findViewById<TextView>(R.id.holiday_homework_item_homework_name_tv).text = data.name
        findViewById<TextView>(R.id.holiday_homework_item_remaining_time_tv).text =
                TimeUtil.secondsToRestTime(data.remain_second)
        findViewById<TextView>(R.id.holiday_homework_item_rank_tv).text = "进度排名：${data.rank}名"
        // Progress is rounded to two decimals and then scaled to a whole percentage: 0.456 formats
        // to "0.46", and 0.46 × 100 gives 46 once truncated to Int. Locale.ENGLISH keeps a dot as
        // the decimal mark so that toFloat can parse the string.
        findViewById<HolidayHomeworkProgressBar>(R.id.holiday_homework_item_progress_bar).setProgress(
                (String.format(Locale.ENGLISH, "%.2f", data.progress)
                    .toFloat() * 100).toInt())
        // Any other status leaves the button text unchanged, from the layout or from an earlier
        // binding.
        when (data.status) {
            "unfinished" -> {
                findViewById<TextView>(R.id.holiday_homework_item_start_bt).text = "开始学习"
            }
            "finished" -> {
                findViewById<TextView>(R.id.holiday_homework_item_start_bt).text = "学习报告"
            }
        }

        // Style follows isFinished(): white text on solid green when true, green text on a green
        // outline otherwise.
        if (data.isFinished()) {
            findViewById<TextView>(R.id.holiday_homework_item_start_bt)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_FFFFFF))
            findViewById<TextView>(R.id.holiday_homework_item_start_bt)
                .setBackgroundResource(R.drawable.xizhi_ui_shape_button_solid_green)
        } else {
            findViewById<TextView>(R.id.holiday_homework_item_start_bt)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_4DB1AD))
            findViewById<TextView>(R.id.holiday_homework_item_start_bt)
                .setBackgroundResource(R.drawable.xizhi_ui_shape_button_stroke_green)
        }
        findViewById<TextView>(R.id.holiday_homework_item_start_bt).onSingleClick {
            gotoHolidayDetail(data.id)
        }
        // The container repeats the button's action, so a tap anywhere on the card opens the same
        // detail.
        findViewById<LinearLayout>(R.id.holiday_homework_item_container_ll).onSingleClick {
            gotoHolidayDetail(data.id)
        }
    }

    private fun gotoHolidayDetail(holiday_task_id: String) {
        HolidayHomeworkActivity.start(holiday_task_id)
    }
}
