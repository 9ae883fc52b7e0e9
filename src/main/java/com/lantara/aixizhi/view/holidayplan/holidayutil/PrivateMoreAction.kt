/*
 * Runs as a tap action for a daily private bean and one of its courses. Behind a holiday-plan VIP
 * check, it starts a diagnose flow on itemView and then records the revise-course click event. The
 * daily bean's status is tested before the course's, so an unlocked daily bean starts
 * startDisgnose with both ids whatever the course status is.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateCourseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.VipUtils

class PrivateMoreAction(
    private val questionPatternBean: HolidayTaskWorkDailyPrivateCourseBean,
    private val itemView: HolidayUtilBaseItemView,
    private val moreLists: MutableList<*>,
    private val holidayId: String?,
    private val utilPrivateData: HolidayTaskWorkDailyPrivateBean
) : (() -> Unit) {
    override fun invoke() {
        VipUtils.Builder(itemView.context)
            .setType(VipUtils.VipType.HOLIDAY_PLAN)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_HOLIDAY_PLAN)
            .setPositiveAction {
                if (TextUtils.equals(
                        utilPrivateData?.status,
                        "unlocked"
                    )
                ) {
                    itemView.startDisgnose(
                        utilPrivateData?.id,
                        questionPatternBean.id,
                        questionPatternBean?.homework_course_history?.id,
                        questionPatternBean?.status
                    )
                } else {
                    // When the daily bean is not unlocked, an unlocked course starts
                    // startDisgnoseCourse with only course-level ids, for example daily "finished"
                    // with course "unlocked". Any other course status, null included, falls to
                    // startInteract with 0 as its third argument.
                    if (TextUtils.equals(
                            questionPatternBean?.status,
                            "unlocked"
                        )
                    ) {
                        itemView.startDisgnoseCourse(
                            questionPatternBean?.id,
                            questionPatternBean?.homework_course_history?.id,
                            questionPatternBean?.status
                        )
                    } else {
                        //默认回到课程组单课
                        itemView.startInteract(
                            questionPatternBean.id,
                            questionPatternBean.homework_course_history?.id,
                            0,
                            questionPatternBean?.status
                        )
                    }
                }
            }
            .verify()
        // The event is logged outside the positive action, so it does not depend on the VIP check
        // passing or on which branch runs.
        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_revise_course"))
    }
}
