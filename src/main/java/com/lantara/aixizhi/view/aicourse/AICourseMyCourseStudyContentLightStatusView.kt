/*
 * Inflates a light-status layout into this LinearLayout and switches its icon between two
 * drawables by a status code. The companion constants name the two codes, 0 and 1.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.lantara.aixizhi.R

class AICourseMyCourseStudyContentLightStatusView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context,attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_aicourse_mycourse_study_content_light_status,this,true)
    }

    /**
     * Only 0 selects the light drawable; 1, null and every other value fall to the lighted
     * drawable.
     */
    fun setLightStatus(lightStatus: Int?){
        when(lightStatus) {
            AICOUSE_STUDY_CONTENT_LIGHT  -> {
                findViewById<ImageView>(R.id.aicourse_mycourse_study_content_light_status_icon)
                    .setImageResource(R.drawable.xizhi_aicourse_tab_mycourse_study_content_difficulty_light)
            }
            else -> {
                findViewById<ImageView>(R.id.aicourse_mycourse_study_content_light_status_icon)
                    .setImageResource(R.drawable.xizhi_aicourse_tab_mycourse_study_content_difficulty_lighted)
            }
        }
    }

    companion object{
        const val AICOUSE_STUDY_CONTENT_LIGHT = 0
        const val AICOUSE_STUDY_CONTENT_LIGHTED = 1
    }
}
