/*
 * Carries the homepage data in one object: trophy count, study plan, homework, holiday message and
 * plan, the all-read flag and middle messages. Only trophy and middle_message_list are non-null;
 * every other section may be absent.
 */
package com.lantara.aixizhi.business.study.bean

import com.lantara.aixizhi.business.holidayhomework.view.HolidayHomeworkListItemData
import com.lantara.aixizhi.data.TrophyNumberBean
import com.lantara.xizhi_common.bean.homework.UserHomeworkData

data class HomepageContentBeanV2(
    val trophy: TrophyNumberBean,
    val study_plan: StudyPlanBean?,
    val homework: UserHomeworkData?,
    val holiday_message: StudyHolidayMessageBean?,
    val holiday_plan: HolidayHomeworkListItemData?,
    val message_center_read_all: Boolean?,
    val middle_message_list: List<HomepageMiddleMessage>
) {
    fun hasHolidayPlan() {
        middle_message_list.forEach { }
    }
}
