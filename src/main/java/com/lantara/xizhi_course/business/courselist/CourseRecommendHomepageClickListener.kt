/*
 * Handles a tap on a recommended course card. Taps on the clicked view that come within `time` ms
 * of the last accepted tap are dropped, unless the view is Checkable. An accepted tap asks
 * VipUtils to check membership for the homework-course type, and hands it an action that opens
 * InteractHomeActivity for the course and records an entry statistic.
 */
package com.lantara.xizhi_course.business.courselist

import android.view.View
import android.widget.Checkable

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity

class CourseRecommendHomepageClickListener(val clickedView: View, val time: Long, val homepageView: CourseRecommendHomepageView, val course: HomeworkCourse) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within `time` milliseconds
        if (currentTimeMillis - clickedView.lastClickTime > time || clickedView is Checkable) {
            // The timestamp is stored before the membership check, so a tap starts the window even
            // if the check then stops it. For example, with time 800, taps at 1000 and 1500 ms
            // leave only the first one going on.
            clickedView.lastClickTime = currentTimeMillis
            VipUtils.Builder(homepageView.context)
                .setType(VipUtils.VipType.HOMEWORK_COURSE)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
                .setPositiveAction {
                    ActivityUtils.startActivity(
                        InteractHomeActivity.newInstance(
                            homepageView.context,
                            course.id,
                            "course"
                        )
                    )
                    StatisticServiceImpl.appUtilRecord(EventData("interactive_lesson_enter_homepage"))
                }
                .verify()
        }
    }
}
