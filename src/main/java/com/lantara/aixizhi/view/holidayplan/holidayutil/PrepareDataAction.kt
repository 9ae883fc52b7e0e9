/*
 * Runs as a tap action. It builds a holiday-plan VIP check whose positive action picks one of
 * three start calls on itemView, based on the statuses of the daily bean and its course, and then
 * records a click statistic. The daily bean's status is checked before the course status.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.text.TextUtils
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateCourseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.VipUtils

class PrepareDataAction(
    private val questionBean: HolidayTaskWorkDailyPrivateCourseBean,
    private val itemView: HolidayUtilBaseItemView,
    private val utilPrepareBean: HolidayTaskWorkDailyPrivateBean,
    private val holidayId: String?
) : (() -> Unit) {
    override fun invoke() {
        VipUtils.Builder(itemView.context)
            .setType(VipUtils.VipType.HOLIDAY_PLAN)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_HOLIDAY_PLAN)
            .setPositiveAction {
                // TextUtils.equals is false when only one side is null, so a null status falls
                // through to the else branch. For example, a daily bean that is "locked" with a
                // course that is "unlocked" reaches startPrepareInteract.
                if (TextUtils.equals(
                        utilPrepareBean.status,
                        "unlocked"
                    )
                ) {
                    itemView.startPrepare(
                        utilPrepareBean.id,
                        questionBean.id,
                        questionBean?.homework_course_history?.id,
                        questionBean?.status
                    )
                } else {
                    if (TextUtils.equals(
                            questionBean?.status,
                            "unlocked"
                        )
                    ) {
                        // Any other course status, including null, goes to startInteract, which
                        // gets 1 as its third argument here.
                        itemView.startPrepareInteract(
                            questionBean?.id,
                            questionBean?.homework_course_history?.id,
                            questionBean?.status
                        )
                    } else {
                        //默认回到课程组单课
                        itemView.startInteract(
                            questionBean.id,
                            questionBean.homework_course_history?.id,
                            1,
                            questionBean?.status
                        )
                    }
                }
            }
            .verify()
        // This call sits outside the positive action, so it does not depend on the VIP check
        // passing or on which branch runs.
        StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_prepare_class_quest"))
    }

}
