/*
 * Runs as a tap action for a recommended course in a daily private bean. The VIP check's positive
 * action sends it to one of three start methods on itemView, and a revise-course click event is
 * then recorded. Its branches and arguments match those of PrivateMoreAction; only the list
 * parameter has a different name.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateCourseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.VipUtils

class PrivateRecommendAction(
    private val questionPatternBean: HolidayTaskWorkDailyPrivateCourseBean,
    private val itemView: HolidayUtilBaseItemView,
    private val recommendLists: MutableList<*>,
    private val holidayId: String?,
    private val utilPrivateData: HolidayTaskWorkDailyPrivateBean
) : (() -> Unit) {
    override fun invoke() {
        VipUtils.Builder(itemView.context)
            .setType(VipUtils.VipType.HOLIDAY_PLAN)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_HOLIDAY_PLAN)
            .setPositiveAction {
                // An unlocked daily bean wins regardless of the course status, and both the daily
                // id and the course id are passed to startDisgnose.
                if (TextUtils.equals(
                        utilPrivateData?.status,
                        "unlocked"
                    )
                ) {
                    itemView.startDisgnose(
                        utilPrivateData?.id,
                        questionPatternBean.id,
                        questionPatternBean.homework_course_history?.id,
                        questionPatternBean.status
                    )
                } else {
                    // Otherwise the course status decides: "unlocked" opens startDisgnoseCourse,
                    // and anything else, null included, reaches startInteract with 0 as its third
                    // argument.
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
        // The event name is the same as in PrivateMoreAction, and the call sits outside the
        // positive action.
        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_revise_course"))
    }
}
