/*
 * Shows a plan's leak-fill courses as item views, or a description when there are none. The init
 * block inflates the layout into this view and makes the tag open a rank dialog. setData then
 * picks which parts are visible and appends one item view per course to the course container.
 */
package com.lantara.aixizhi.business.plan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.views.dialog.XizhiPlanRankDialogFragment
import com.lantara.xizhi_course.bean.interact.PlanLeakFillCourseBean
import com.lantara.xizhi_course.business.interact.PlanLeakFillItemView
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.xizhi_app_layout_plan_leak_fill_view.view.*

class PlanLeakFillView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_plan_leak_fill_view, this, true)

        // The dialog uses the top activity's fragment manager, so that activity must be a
        // FragmentActivity for the cast to succeed.
        xizhi_app_plan_leak_fill_view_tag.setOnClickListener {
            val fragment = XizhiPlanRankDialogFragment()
            val activity = ActivityUtils.getTopActivity() as FragmentActivity
            val supportFragmentManager = activity.supportFragmentManager
            fragment.show(supportFragmentManager, "")
        }
    }

    fun setData(
        data: ArrayList<PlanLeakFillCourseBean>?,
        planLeakFillId: String? = null,
    ) {
        // Null and empty lists take the same branch: only the description stays visible, and no
        // item views are created.
        if (data.isNullOrEmpty()) {
            xizhi_app_plan_leak_fill_view_description.visibility = View.VISIBLE
            xizhi_app_plan_leak_fill_view_tag.visibility = View.GONE
            xizhi_app_plan_leak_fill_view_course.visibility = View.GONE
        } else {
            xizhi_app_plan_leak_fill_view_description.visibility = View.GONE
            xizhi_app_plan_leak_fill_view_tag.visibility = View.VISIBLE
            xizhi_app_plan_leak_fill_view_course.visibility = View.VISIBLE
            data?.forEachIndexed { index, course ->
                val item = PlanLeakFillItemView(context)
                // The last flag is true only for the final course. With three courses, indexes 0
                // and 1 pass false and index 2 passes true. A null id is passed on as an empty
                // string.
                item.setData(course, planLeakFillId ?: "", index == data.size - 1)
                xizhi_app_plan_leak_fill_view_course.addView(item)
            }
        }
    }
}
