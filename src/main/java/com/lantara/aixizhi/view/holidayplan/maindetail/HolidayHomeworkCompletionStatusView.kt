/*
 * Fills a holiday homework summary card from one response bean: the title, the overall completion
 * percentage, today's percentage gain, total and today's time, and a preview of up to three ranked
 * squad students. The layout is inflated once in init. setCompletionStatusData rewrites every
 * child view on each call, so it can be called again with new data. The bean is also stored in a
 * field, and the rank-list click handler reads its id. Null bean fields fall back to 0, or to 1
 * for the task total.
 */
package com.lantara.aixizhi.view.holidayplan.maindetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayHomeworkDetailResponseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.business.squadlist.SquadListActivity
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.views.master.HolidayCompletionStatusAvatorView
import java.util.Locale

/**
 * @Description: 假期主页-寒暑假作业完成情况-View
 */
class HolidayHomeworkCompletionStatusView @JvmOverloads constructor(context: Context, attr: AttributeSet, defStyle: Int = 0) :
    LinearLayout(context, attr, defStyle) {

    /**
     * Last bean passed to setCompletionStatusData; the rank-list click handler reads its id when
     * opening the squad list.
     */
    private var mHolidayDetailBean: HolidayHomeworkDetailResponseBean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_homework_completion_status, this, true)
    }


    /**
     * 设置数据
     */
    fun setCompletionStatusData(holidayDetailBean: HolidayHomeworkDetailResponseBean?) {
        mHolidayDetailBean = holidayDetailBean
        //作业名字
        findViewById<TextView>(R.id.holiday_completion_status_view_title_tv).run {
            text = holidayDetailBean?.name
        }
        //完成率
        val completedTaskCount = holidayDetailBean?.completed_task_count ?: 0
        // Falling back to 1 keeps the divisions below from dividing by zero when the bean or its
        // total is null.
        val totalTaskCount = holidayDetailBean?.total_task_count ?: 1
        // Rounds the ratio to two decimals by formatting and parsing it back. Locale.ENGLISH keeps
        // the decimal point a dot, so toFloat can parse the string. Example: 3 of 4 tasks gives
        // "0.75", then 0.75 and finally 75%.
        val percent = String.format(Locale.ENGLISH, "%.2f", (completedTaskCount.toFloat() / totalTaskCount)).toFloat()
        findViewById<TextView>(R.id.holiday_completion_status_view_precent_tv).run {
            text = (percent * 100).toInt().toString() + "%"
        }
        //完成率变化
        val todayCompletedTaskCount = holidayDetailBean?.today_completed_task_count ?: 0
        // Today's completed tasks are divided by the overall total, so this is today's gain in
        // percentage points, rounded the same way.
        val percentChange = String.format(Locale.ENGLISH, "%.2f", (todayCompletedTaskCount.toFloat() / totalTaskCount)).toFloat()
        val percentChangeValue = (percentChange * 100).toInt()
        findViewById<TextView>(R.id.holiday_completion_status_view_precent_change_tv).run {
            // The gain label is hidden when nothing was completed today, though its text is still
            // updated.
            isVisible(todayCompletedTaskCount > 0)
            text = (percentChangeValue).toString() + "%"
        }
        //总用时
        findViewById<TextView>(R.id.holiday_completion_status_view_time_tv).run {
            val change = holidayDetailBean?.duration ?: 0
            val changeStr = TimeUtil.formatSecondToMinute(change)
            text = changeStr
        }
        //今日用时变化
        findViewById<TextView>(R.id.holiday_completion_status_view_time_change_tv).run {
            val change = holidayDetailBean?.today_duration ?: 0
            val changeStr = TimeUtil.formatSecondToMinute(change)
            // Hidden when today's duration is 0 or less.
            isVisible(change > 0)
            text = changeStr
        }
        //本组作业学生排行榜
        val squadList = holidayDetailBean?.squad_student_completed_percent_rank_list
        // An empty or null rank list shows the empty-state text instead of the list.
        if (squadList?.isNotEmpty() == true) {
            findViewById<LinearLayout>(R.id.holiday_completion_status_view_squad_list_view).visibility = VISIBLE //数据列表显示
            findViewById<TextView>(R.id.holiday_completion_status_view_squad_list_empty).visibility = GONE      //空UI隐藏
            findViewById<LinearLayout>(R.id.holiday_completion_status_view_squad_list_ll).apply {
                //清理数据
                removeAllViews()
                //构建填充UI
                squadList.forEachIndexed { idx, bean ->
                    if (idx < 3) {
                        // Only the first three ranked students get an avatar, each offset 17dp
                        // from the start.
                        val avatorView = HolidayCompletionStatusAvatorView(context)
                        avatorView.setAvatorData(bean)
                        avatorView.setMarginOffset(DensityUtil.dp2px(17f), 0, 0, 0)
                        addView(avatorView)
                    }
                }
            }
            // The more arrow appears only with three or more students, the same threshold that
            // makes the list clickable below.
            if (squadList.size < 3) {
                findViewById<ImageView>(R.id.holiday_completion_status_view_squad_list_more_iv).visibility = GONE
            } else {
                findViewById<ImageView>(R.id.holiday_completion_status_view_squad_list_more_iv).visibility = VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.holiday_completion_status_view_squad_list_empty).visibility = VISIBLE     //空UI显示
            findViewById<LinearLayout>(R.id.holiday_completion_status_view_squad_list_view).visibility = GONE      //数据列表隐藏
        }
        //点击事件
        findViewById<LinearLayout>(R.id.holiday_completion_status_view_squad_list_view).setOnClickListener {
            // Opens the squad list and records a click event only when the rank list has at least
            // three entries. With fewer, the tap does nothing.
            if ((holidayDetailBean?.squad_student_completed_percent_rank_list?.size ?: 0) >= 3) {
                //列表
                ActivityUtils.startActivity(SquadListActivity.newInstance(context, 0, mHolidayDetailBean?.id))
                //点击打点
                StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_rank_list", null))
            }
        }
    }
}
