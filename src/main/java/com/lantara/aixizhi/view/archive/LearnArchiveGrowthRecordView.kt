/*
 * Fills the growth-record card with study time, question count and accuracy from an archive detail
 * response, and wires its two rows to open the wrong-question list or the weekly study report. The
 * layout is inflated once in init, so setArchiveTopInfo can be called again to refresh the texts
 * and replace both click listeners.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.StudyReportActivity
import com.lantara.aixizhi.data.archive.response.ArchiveDetailResponse
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.VipUtils

class LearnArchiveGrowthRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_learn_archive_growth_record, this, true)
    }

    fun setArchiveTopInfo(data: ArchiveDetailResponse?) {
        // A missing record or duration is shown as zero seconds, while the question count below is
        // left blank when absent.
        findViewById<TextView>(R.id.learn_archive_top_info_time_tv).text =
            TimeUtil.formatSecondToHours(data?.learn_record?.duration ?: 0)
        findViewById<TextView>(R.id.learn_archive_top_info_num_tv).text =
            data?.learn_record?.total_question_num?.toString()
        findViewById<TextView>(R.id.learn_archive_top_info_correct_tv).text =
            data?.learn_record?.last_month_accuracy.toString() + "%"
        findViewById<LinearLayout>(R.id.learn_archive_top_info_wrong_ll).setOnClickListener {
            //错题本
            VipUtils.Builder(context).setType(VipUtils.VipType.ERROR_QUESTION)
                .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_WRONGQUESTION).setPositiveAction {
                    XiZhiWrongQuestion.launchWrongQuestionListPage()
                }.verify()
        }
        findViewById<LinearLayout>(R.id.learn_archive_top_info_leearn_report_ll).setOnClickListener {
            //学习报告
            val id = data?.learn_report_weekly_id
            if (id == null) {
                ToastUtil.shortToast(context, "还没有学习报告！")
                return@setOnClickListener
            }
            StudyReportActivity.start(id)
        }
    }
}
