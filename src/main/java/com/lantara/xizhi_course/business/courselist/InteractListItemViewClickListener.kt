/*
 * Handles a tap on an interactive list row. Taps on the clicked view that come within `time` ms of
 * the last accepted tap are dropped, unless the view is Checkable. VipUtils then checks
 * homework-course membership and runs an action that opens InteractHomeActivity and posts a sticky
 * CourseItemChangeEvent for the course.
 */
package com.lantara.xizhi_course.business.courselist

import android.view.View
import android.widget.Checkable

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity

import org.greenrobot.eventbus.EventBus

class InteractListItemViewClickListener(val clickedView: View, val time: Long, val listItemView: InteractListItemView, val course: HomeworkCourse) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within `time` milliseconds
        if (currentTimeMillis - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTimeMillis
            listItemView.let {
                VipUtils.Builder(it.context)
                        .setType(VipUtils.VipType.HOMEWORK_COURSE)
                        .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
                        .setPositiveAction {
                            ActivityUtils.startActivity(InteractHomeActivity.newInstance(it.context, course.id, "course"))
                            // The event is posted sticky, so a subscriber that registers later
                            // still receives the latest event of this type.
                            EventBus.getDefault().postSticky(CourseItemChangeEvent(course.id))
                        }
                        .verify()
            }
        }
    }

}
