/*
 * Inflates the plan card and wires its start button to open EntrancePlanActivity for a course.
 * setCourseData only installs the click listener. The bean and season id it captures are read when
 * the user taps, and calling it again replaces the listener.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseOfDetailResponseBean

class AICourseMyCoursePlanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_aicourse_mycourse_plan_view, this, true)
    }

    fun setCourseData(aicourseBean: AICourseBaseOfDetailResponseBean?, seasonId: String?) {
        // 开始学习方案
        findViewById<LinearLayout>(R.id.aicourse_mycourse_start_course).setOnClickListener {
            ActivityUtils.startActivity(Intent(context, EntrancePlanActivity::class.java).apply {
                // The extra keys are plain string literals, and the launched activity has to read
                // them with exactly the same spelling.
                putExtra("extra_data_aicourse_id", aicourseBean?.id)
                putExtra("exxtra_data_is_miss", aicourseBean?.miss)
                putExtra("extra_data_makeup_info", aicourseBean?.make_up_info)
                putExtra("extra_data_season_id", seasonId)
            })
        }
    }

}
