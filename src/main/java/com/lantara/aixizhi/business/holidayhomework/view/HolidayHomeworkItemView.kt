/*
 * Shows one holiday homework entry in a list. The view inflates its own layout at construction,
 * and setData then fills the labels, the progress bar and the action button from a
 * HolidayHomeworkListItemData. The finished state, read from status, picks the labels, the button
 * style and which screen a button tap opens. Each navigation logs an analytics event before
 * starting its activity.
 */
package com.lantara.aixizhi.business.holidayhomework.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkActivity
import com.lantara.aixizhi.view.holidayplan.HolidayReportActivity
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.utils.StaticUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_ui_lib.HolidayHomeworkProgressBar
import java.util.Locale

class HolidayHomeworkItemView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        // Set here so the item fills the parent width even when it is added without its own layout
        // params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_holiday_homework_item, this, true)
    }

    /**
     * Every call overwrites the texts, styling and click listeners, so a reused view shows only
     * the latest data.
     */
    fun setData(data: HolidayHomeworkListItemData, type: Int) {
        findViewById<TextView>(R.id.holiday_homework_item_squad_tv).text = data.squad_name
        findViewById<TextView>(R.id.holiday_homework_item_homework_name_tv).text = data.name
        findViewById<TextView>(R.id.holiday_homework_item_time_pre_tv).text =
            if (data.isFinished()) "历时：" else "剩余时间："
        // An unfinished item counts down remain_second through TimeUtil, while a finished item
        // shows the elapsed use_days.
        findViewById<TextView>(R.id.holiday_homework_item_remaining_time_tv).text =
            if (data.isFinished()) data.use_days.toString() + "天" else TimeUtil.secondsToRestTime(
                data.remain_second
            )
        findViewById<TextView>(R.id.holiday_homework_item_start_time_tv).text =
            "发送时间：" + data.getStartTimeStr()
        // Round to two decimals before converting to a percentage
        val progressNum = String.format(Locale.ENGLISH,"%.2f",data.progress).toFloat()
        // Locale.ENGLISH keeps the decimal point parseable by toFloat, and toInt truncates. For
        // example, progress 0.456 becomes "0.46" and then 46.
        val progress = (progressNum*100).toInt()
        findViewById<HolidayHomeworkProgressBar>(R.id.holiday_homework_item_progress_bar).setProgress(
            progress
        )
        // Any status other than these two leaves the button text unchanged.
        findViewById<TextView>(R.id.holiday_homework_item_start_bt).let {
            when(data.status){
                "unfinished"-> it.text = "开始学习"
                "finished"->it.text = "学习报告"
            }
        }
        // The listeners below capture this value, so a tap routes by the status as it was at bind
        // time.
        val finished = data.isFinished()
        findViewById<TextView>(R.id.holiday_homework_item_start_bt).setTextColor(
            Color.parseColor(if (finished) "#FFFFFF" else "#4DB1AD")
        )
        findViewById<TextView>(R.id.holiday_homework_item_start_bt).setBackgroundResource(
            if (finished) R.drawable.xizhi_ui_shape_button_solid_green else R.drawable.xizhi_ui_shape_button_stroke_green
        )
        findViewById<TextView>(R.id.holiday_homework_item_start_bt).setOnClickListener {
            if (finished){
                launchHolidayReportActivity(data)
            }else{
                launchHolidayHomeworkActivity(data)
            }
        }
        // Tapping anywhere else on the item always opens the homework screen, even for a finished
        // entry.
        setOnClickListener {
            launchHolidayHomeworkActivity(data)
        }

    }

    /**
     * This logs the list-click event, then opens the homework screen by id.
     */
    private fun launchHolidayHomeworkActivity(data: HolidayHomeworkListItemData){
        StaticUtil.onEvent(EventData("click_holiday_plan_list"))
        HolidayHomeworkActivity.start(data.id)
    }

    /**
     * This logs the study-history event, then opens the report screen by id.
     */
    private fun launchHolidayReportActivity(data: HolidayHomeworkListItemData){
        StaticUtil.onEvent(EventData("click_holiday_plan_study_history"))
        HolidayReportActivity.startById(data.id)

    }

}
