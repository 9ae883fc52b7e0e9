/*
 * Binds one chapter's detail response onto an inflated card: title, exam-level label, test score,
 * subsection progress, a mastery percentage with a letter-grade icon, knowledge-point counts and a
 * ranking list. All the work happens in setChapterDetailData, which reads the nullable bean field
 * by field. For most fields it treats a null bean or field as 0 and replaces negative numbers with
 * 0 before display. It can be called again to rebind, since each call overwrites the texts and
 * images it sets.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.response.AICourseChapterDetailResponseBean
import com.lantara.xizhi_common.bean.master.ArchiveChapterMasterEditionInfoBean
import com.lantara.xizhi_common.utils.NumberUtil
import com.lantara.xizhi_common.views.XizhiPrecentView
import com.lantara.xizhi_common.views.master.LearnArchiveMasterSquadListView

class AICourseMyCourseChapterDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_aicourse_mycourse_chapter_detail, this, true)
    }

    fun setChapterDetailData(chapterDetailBean: AICourseChapterDetailResponseBean?) {
        // chapter_title
        findViewById<TextView>(R.id.aicourse_chapter_detail_title).text= "${chapterDetailBean?.book_name} ${chapterDetailBean?.name}"

        // chapter_level
        findViewById<TextView>(R.id.aicourse_chapter_detail_precent_name).text = if (chapterDetailBean?.level == 2) {
            // Only level 2 picks the gaokao title; every other level, including a null bean, falls
            // to the zhongkao title below.
            context.getString(R.string.xizhi_aicourse_tab_mycourse_chapter_gaokao_title)
        } else {
            context.getString(R.string.xizhi_aicourse_tab_mycourse_chapter_zhongkao_title)
        }

        // chapter_score
        val score = if(chapterDetailBean?.test_score?:0>=0) {
            chapterDetailBean?.test_score?:0 } else {0}
        findViewById<TextView>(R.id.aicourse_chapter_detail_precent_score).text = score.toString()

        // chapter_learn_process
        val currentScore = chapterDetailBean?.finish_subsection_count?:0
        // totalScore feeds only the x/y text below; the progress bar divides by the raw
        // subsection_count instead.
        val totalScore = chapterDetailBean?.subsection_count?:0
        // a missing subsection count divides by 1
        findViewById<XizhiPrecentView>(R.id.aicourse_chapter_detail_last_study_precent)
            .setData(NumberUtil.formatFloatTo1(currentScore.toFloat() / (chapterDetailBean?.subsection_count ?: 1).toFloat()).toFloat(),
                false,
                R.color.xizhi_57CAC6,
                R.color.xizhi_E3E5E8)

        // Example: 3 finished out of 8 subsections gives the bar 3/8 = 0.375 before NumberUtil
        // formatting, and the text "3/8"; negative counts show as 0 in the text.
        val currentProcess = if(currentScore>=0) {currentScore} else {0}
        val totalProcess = if(totalScore>=0) {totalScore} else {0}
        findViewById<TextView>(R.id.aicourse_chapter_detail_last_study_precent_sub).text = "${currentProcess}/${totalProcess}"

        // point_master_num
        val mastery= if(chapterDetailBean?.master_rate?:0>=0) {
            chapterDetailBean?.master_rate?:0 } else {0}
        findViewById<TextView>(R.id.aicourse_chapter_detail_point_master_num).text = "掌握度：${mastery}%"

        // point_master_icon
        // C
        if((chapterDetailBean?.master_rate ?: 0) in 0..50){
            // The ranges share endpoints, so the first match wins: 50 gives C, 70 gives B and 83
            // gives A. Anything above 83, and any negative rate, reaches the S branch.
            Glide.with(context)
                .load(R.drawable.xizhi_course_icon_aicourse_chapter_detail_mastery_c)
                .into(findViewById<ImageView>(R.id.aicourse_chapter_detail_point_master_icon))
        //B
        }else if((chapterDetailBean?.master_rate ?: 0) in 50..70){
            Glide.with(context)
                .load(R.drawable.xizhi_course_icon_aicourse_chapter_detail_mastery_b)
                .into(findViewById<ImageView>(R.id.aicourse_chapter_detail_point_master_icon))
        //A
        }else if((chapterDetailBean?.master_rate ?: 0) in 70..83){
            Glide.with(context)
                .load(R.drawable.xizhi_course_icon_aicourse_chapter_detail_mastery_a)
                .into(findViewById<ImageView>(R.id.aicourse_chapter_detail_point_master_icon))
        //S
        }else{
            Glide.with(context)
                .load(R.drawable.xizhi_course_icon_aicourse_chapter_detail_mastery_s)
                .into(findViewById<ImageView>(R.id.aicourse_chapter_detail_point_master_icon))
        }

        // count_total
        findViewById<TextView>(R.id.aicourse_chapter_detail_point_master_total).text = when {
            // Counts of 999 and above are capped as "999+"; for example 1200 shows "999+".
            // Negative counts show "0".
            chapterDetailBean?.kaodian_count ?: 0 >= 999 -> {
                "999+"
            }

            chapterDetailBean?.kaodian_count ?: 0 < 0 -> {
                "0"
            }

            else -> {
                chapterDetailBean?.kaodian_count.toString()
            }
        }

        // count_perfect
        val perfect = if(chapterDetailBean?.perfect_kaodian_count?:0>=0) {
            // This uses the same null-to-0 and negative-to-0 handling as the test score, applied
            // to the perfect count.
            chapterDetailBean?.perfect_kaodian_count?:0 } else {0}
        findViewById<TextView>(R.id.aicourse_chapter_detail_point_master_perfect).text = perfect.toString()
        // basic_perfect
        findViewById<TextView>(R.id.aicourse_chapter_detail_point_master_base).text =
            if (chapterDetailBean?.almost_kaodian_count ?: 0 < 0) {
                // A negative almost count is shown as 0; otherwise the count itself is turned into
                // text.
                0
            } else {
                chapterDetailBean?.almost_kaodian_count
            }.toString()

        // 学习方案列表条目
        findViewById<LearnArchiveMasterSquadListView>(R.id.aicourse_chapter_detail_masterial_list).setMasterialBg(
            R.drawable.xizhi_app_shape_aicourse_mycourse_chapter_detail_precent_bg
        )

        // The list background is set first. Then the rank list, the current user's rank and a
        // chapter info bean built from only the chapter id are passed in.
        findViewById<LearnArchiveMasterSquadListView>(R.id.aicourse_chapter_detail_masterial_list).setArchiveMaterialListDataInfo(
            chapterDetailBean?.rank_list,
            chapterDetailBean?.current_user_rank,
            ArchiveChapterMasterEditionInfoBean(
                chapter_id = chapterDetailBean?.id
            ),1
        )
    }
}
