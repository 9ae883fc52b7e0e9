/*
 * Shows one AI course as a study card: a three-light difficulty meter, the title, and exactly one
 * of three boxes for a missed lesson, a finished lesson or a lesson in progress. All data arrives
 * through one setter, which fills the inflated layout, chooses which box is visible, and rebinds
 * every click handler and the class list. The setter holds no state between calls, so calling it
 * again with a new bean fully refreshes the card. A null bean is accepted and falls through to the
 * defaults: difficulty level 1, the not-missed and not-finished path, zero progress and the
 * fallback stage label.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.lihang.ShadowLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.entrance_plan.EntrancePlanActivity
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseOfDetailResponseBean
import com.lantara.aixizhi.defs.AICourseStatus
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.aicourse.AICourseReportWebViewActivity
import com.lantara.xizhi_ui_lib.HolidayHomeworkProgressBar

class AICourseMyCourseStudyContentView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet?=null) : LinearLayout(
    mContext, attrs) {
    init {
        // Attaching to this LinearLayout puts the layout's views inside this view, which lets the
        // setter find them later with findViewById.
        LayoutInflater.from(mContext).inflate(
            R.layout.xizhi_app_layout_aicourse_mycourse_study_content, this,
            true
        )
    }

    /**
     * Besides filling in the card's content, this replaces every click listener and the list
     * adapter, all of which capture this call's bean and semesterId.
     */
    fun setAICourseStudyContentData(bean: AICourseBaseOfDetailResponseBean?, semesterId: String?) {
        // Any difficulty_level other than the three known strings, including null, is treated as
        // level 1.
        var lightNum =1;
        when(bean?.user_ai_course?.difficulty_level){
            "level_1"->lightNum=1
            "level_2"->lightNum=2
            "level_3"->lightNum=3
            else->lightNum=1
        }

        // The box is cleared before the three new lights are added, because each call creates
        // fresh light views and a repeat call would otherwise leave six or nine lights.
        findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_difficulty_lights_box).removeAllViews()
        val light1 = AICourseMyCourseStudyContentLightStatusView(mContext)
        val light2 = AICourseMyCourseStudyContentLightStatusView(mContext)
        val light3 = AICourseMyCourseStudyContentLightStatusView(mContext)
        // The level sets how many lights are lit, counting from the first, and picks the status
        // label. For example, "level_2" lights light1 and light2, leaves light3 unlit and shows
        // the second label.
        when (lightNum) {
            1 -> {

                light1.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                light2.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)
                light3.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)

                findViewById<TextView>(R.id.aicourse_mycourse_study_content_difficulty_status).text = "基础巩固"
            }
            2 -> {
                light1.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                light2.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                light3.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)

                findViewById<TextView>(R.id.aicourse_mycourse_study_content_difficulty_status).text = "重点强化"
            }
            3 -> {
                light1.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                light2.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                light3.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHTED)
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_difficulty_status).text = "难点拔高"
            }
            else->{
                light1.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)
                light2.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)
                light3.setLightStatus(AICourseMyCourseStudyContentLightStatusView.AICOUSE_STUDY_CONTENT_LIGHT)
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_difficulty_status).text = "基础巩固"
            }
        }
        // Adding the lights in this order puts the lit ones ahead of the unlit ones inside the
        // box.
        findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_difficulty_lights_box).addView(light1)
        findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_difficulty_lights_box).addView(light2)
        findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_difficulty_lights_box).addView(light3)



        findViewById<TextView>(R.id.aicourse_mycourse_study_content_title).text = bean?.user_ai_course?.name
        // This branch has three outcomes. A missed lesson with no make-up info shows only the
        // absence box. A missed lesson that has make-up info hides all three boxes. A lesson that
        // was not missed hides the absence box and shows either the finished box or the unfinished
        // box.
        if (bean?.miss==true) {
            if(bean?.make_up_info==null) {
                findViewById<LinearLayout>(R.id.aicourse_mycourse_absence_class).visibility =
                    LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_cntent_unfinish_box).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_finished_box).visibility =
                    LinearLayout.GONE
            }else{
                findViewById<LinearLayout>(R.id.aicourse_mycourse_absence_class).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_finished_box).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_cntent_unfinish_box).visibility =
                    LinearLayout.GONE
            }
        }else {
            findViewById<LinearLayout>(R.id.aicourse_mycourse_absence_class).visibility =
                LinearLayout.GONE
            // status is a string, so it is compared with the enum constant's name and not with the
            // constant itself.
            if (bean?.status == AICourseStatus.finished.name) {
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_cntent_unfinish_box).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_finished_box).visibility =
                    LinearLayout.VISIBLE



                // A null duration is passed to the formatter as 0.
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_finished_time_title).text =
                    TimeUtil.formatSecondToMinuteInt(bean?.user_ai_course?.duration ?: 0)
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_finished_point_title).text =
                    bean?.user_ai_course?.kaodian_count.toString()
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_finished_recommend_title).text =
                    bean?.user_ai_course?.evaluation
            } else {
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_content_finished_box).visibility =
                    LinearLayout.GONE
                findViewById<LinearLayout>(R.id.aicourse_mycourse_study_cntent_unfinish_box).visibility =
                    LinearLayout.VISIBLE

                //已开始
                if (bean?.status == AICourseStatus.processing.name) {
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).text =
                        "继续学习"
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).setTextColor(
                        ResourceUtils.getColor(
                            R.color.xizhi_white
                        )
                    )
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).background =
                        ResourceUtils.getDrawable(R.drawable.xizhi_app_shape_aicourse_mycourse_study_content_progress_started_bg)
                    //未开始
                } else {
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).text =
                        "开始学习"
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).setTextColor(
                        ResourceUtils.getColor(
                            R.color.xizhi_2CBDB2
                        )
                    )
                    findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).background =
                        ResourceUtils.getDrawable(R.drawable.xizhi_app_shape_aicourse_mycourse_study_content_progress_notstart_bg)
                }
                // Values outside 0..100 are reset to 0, not clamped to the nearest limit. For
                // example, 45 stays 45, while 120 and -5 both become 0, and a null progress also
                // becomes 0.
                findViewById<HolidayHomeworkProgressBar>(R.id.aicourse_mycourse_study_content_progressbar).setProgress(
                    if ((bean?.user_ai_course?.progress ?: 0) in 0..100) bean?.user_ai_course?.progress
                        ?: 0 else 0
                )
                // Any current_stage outside these six, including null, shows the fallback label.
                findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_title).text =
                    when (bean?.user_ai_course?.current_stage) {
                        "lesson" -> "题型闯关"
                        "report" -> "课堂总结"
                        "knowledge_carding" -> "知识梳理"
                        "test" -> "课堂检测"
                        "warming_up" -> "课堂热身"
                        "course_target" -> "本课目标"
                        else -> "未知环节"
                    }
            }
        }

        // The start button and the whole card open the same course home screen, which is given the
        // user course id; that id may be null.
        findViewById<TextView>(R.id.aicourse_mycourse_study_content_progress_start).setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View?) {
                    ActivityUtils.startActivity(
                        AICourseHomeActivity.newInstance(
                            context, bean?.user_ai_course?.id
                        )
                    )
                }

            })

        findViewById<ShadowLayout>(R.id.aicourse_mycourse_study_content_box).setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View?) {
                    ActivityUtils.startActivity(
                        AICourseHomeActivity.newInstance(
                            context, bean?.user_ai_course?.id
                        )
                    )
                }

            }
        )

        // The report address is built by replacing the {courseId} placeholder with the user course
        // id, or with an empty string when the id is null.
        findViewById<TextView>(R.id.aicourse_mycourse_study_content_finished_report).setOnClickListener(

            object : OnClickListener {
                override fun onClick(v: View?) {

                    AICourseReportWebViewActivity.start(
                        url = "http://parent.example/#/CourseReport?id={courseId}&app=1".replace(
                            "{courseId}",
                            bean?.user_ai_course?.id?:""
                        )
                    )
                }
            }

        )
        findViewById<TextView>(R.id.aicourse_mycourse_study_content_finished_package).setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View?) {


                }
            }
        )
        // The receiving screen must read the extras under exactly these keys as spelled here. Note
        // that this passes bean.id, not user_ai_course.id, together with the miss flag, the
        // make-up info and the semester id handed to the setter.
        findViewById<LinearLayout>(R.id.aicourse_mycourse_absence_class_create_button).setOnClickListener(object :OnClickListener{
            override fun onClick(p0: View?) {
                val intent= Intent(context,EntrancePlanActivity::class.java)
                intent.putExtra("extra_data_aicourse_id",bean?.id)
                intent.putExtra("exxtra_data_is_miss",bean?.miss)
                intent.putExtra("extra_data_makeup_info",bean?.make_up_info)
                intent.putExtra("extra_data_season_id",semesterId)
                ActivityUtils.startActivity(intent)
            }
        })

        // The safe call skips the list when the layout has no such RecyclerView. When it does, a
        // new adapter and layout manager are installed on every call.
        findViewById<RecyclerView>(R.id.aicourse_mycourse_study_content_classlist_recyclerview)
            ?.let {
                // The list source depends on the miss flag: a missed lesson lists its make-up
                // info, and any other lesson lists the user course's subsection info.
                it.adapter = AICourseMyCourseStudyContentAdapter(
                    mContext,
                    if(bean?.miss==true) bean?.make_up_info else bean?.user_ai_course?.subsection_info
                )
                it.layoutManager = LinearLayoutManager(mContext)
            }
    }
}
