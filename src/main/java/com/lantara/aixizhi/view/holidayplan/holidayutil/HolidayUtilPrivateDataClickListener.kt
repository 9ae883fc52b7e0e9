/*
 * Toggles the expanded state of a holiday plan item's "more" section on each click. Collapsing
 * restores the first label and icon and hides the extra container. Expanding switches the label
 * and icon, then rebuilds that container with one HolidayInteractChapterView for each course after
 * the recommended ones. The isToggle flag on the shared bean keeps this state between clicks, so
 * the bean decides the next branch. Each row's click goes through a VipUtils check, then to one of
 * the item view's start methods, chosen by task and course status.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.VipUtils

internal class HolidayUtilPrivateDataClickListener(
        private val baseItemView: HolidayUtilBaseItemView,
        private val utilPrivateData: HolidayTaskWorkDailyPrivateBean?,
        private val holidayId: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null bean reads as not expanded, so clicks with it always take the expand branch,
        // where the null-checked calls change nothing and add no rows.
        if (utilPrivateData?.isToggle == true) {
            utilPrivateData.isToggle = false
            baseItemView.findViewById<TextView>(R.id.holiday_util_base_item_more_tv).text = baseItemView.context.getString(R.string.xizhi_holiday_task_util_more_1)
            (ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_more)).apply {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not be drawn.
                setBounds(0, 0, minimumWidth, minimumHeight)
            }.run {
                baseItemView.findViewById<TextView>(R.id.holiday_util_base_item_more_tv).setCompoundDrawables(this, null, null, null)
            }
            baseItemView.findViewById<LinearLayout>(R.id.holiday_util_base_item_interact_more_container_ll).visibility = View.GONE
        } else {
            utilPrivateData?.isToggle = true
            baseItemView.findViewById<TextView>(R.id.holiday_util_base_item_more_tv).text = baseItemView.context.getString(R.string.xizhi_holiday_task_util_more_2)
            (ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_task_detail_revise_toggle_false)).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }.run {
                baseItemView.findViewById<TextView>(R.id.holiday_util_base_item_more_tv).setCompoundDrawables(this, null, null, null)
            }
            baseItemView.showAnim()
            // 推荐课程之后的剩余课程
            val moreLists = utilPrivateData?.holiday_revise_course_list?.let {
                // Keeps the courses after the first recommend_course_number entries: with 5
                // courses and a count of 2 this yields indices 2 to 4. The count must lie within
                // 0..size, and toList copies the sublist view into its own list.
                it.subList(
                        utilPrivateData?.recommend_course_number ?: 0,
                        utilPrivateData?.holiday_revise_course_list?.size ?: 0
                )
            }?.toList()
            // Cleared before adding so that repeated expansions do not stack duplicate rows.
            baseItemView.findViewById<LinearLayout>(R.id.holiday_util_base_item_interact_more_container_ll).removeAllViews()
            //加入不等于空
            moreLists?.forEachIndexed { index, holidayTaskWorkDailyPrivateCourseBean ->
                baseItemView.findViewById<LinearLayout>(R.id.holiday_util_base_item_interact_more_container_ll).addView(HolidayInteractChapterView(baseItemView.context).apply {
                    // The third argument is true only for the final row, for example index 2 of
                    // three rows.
                    setData(holidayTaskWorkDailyPrivateCourseBean, holidayId, index == moreLists.size - 1) {
                        // Only the positive action of the VipUtils check routes the click, while
                        // the statistics event after verify is sent on every row click.
                        VipUtils.Builder(baseItemView.context).setType(VipUtils.VipType.HOLIDAY_PLAN).setTag(VipUtils.JumpTag.TYPE_MEMBER_HOLIDAY_PLAN).setPositiveAction {
                            // A task-wide unlocked status takes precedence over the course's own
                            // status.
                            val holidayTaskIsUnlocked = TextUtils.equals(utilPrivateData?.status, HolidayTaskDetailStatus.unlocked.name)
                            if (holidayTaskIsUnlocked) {
                                //唤起课程诊断
                                baseItemView.startDisgnose(utilPrivateData?.id, holidayTaskWorkDailyPrivateCourseBean.id, holidayTaskWorkDailyPrivateCourseBean.homework_course_history?.id, holidayTaskWorkDailyPrivateCourseBean.status)
                            } else {
                                //课程已解锁
                                if (TextUtils.equals(holidayTaskWorkDailyPrivateCourseBean.status, HolidayTaskDetailStatus.unlocked.name)) {
                                    baseItemView.startDisgnoseCourse(holidayTaskWorkDailyPrivateCourseBean.id, holidayTaskWorkDailyPrivateCourseBean.homework_course_history?.id, holidayTaskWorkDailyPrivateCourseBean.status)
                                } else {
                                    baseItemView.startInteract(holidayTaskWorkDailyPrivateCourseBean.id, holidayTaskWorkDailyPrivateCourseBean.homework_course_history?.id, 0, holidayTaskWorkDailyPrivateCourseBean.status)
                                }
                            }
                        }.verify()
                        //点击事件
                        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_revise_course"))
                    }
                })
                // Visibility is set only once a row is added, so an empty or null remainder leaves
                // the container's previous visibility.
                baseItemView.findViewById<LinearLayout>(R.id.holiday_util_base_item_interact_more_container_ll).visibility = View.VISIBLE
            }
            baseItemView.hideAnim()
        }
    }
}
