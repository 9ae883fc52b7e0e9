/*
 * Renders one completed practice record as a list row and opens its answer-sheet result screen
 * when tapped. setData stores the record and fills in the name, question count, accuracy ring and
 * text, finish timestamp and duration. Later, the click listener reads that stored record,
 * converts it to a DoHomeworkBean, logs an analytics event and starts AnswerSheetResultActivity
 * with the homework's id and name.
 */
package com.lantara.xizhi_homework.business.history

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.bean.DoHomeworkBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.utils.CalculateUtil
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar

open class PracticeHistoryListItemView(context: Context) : FrameLayout(context) {

    /**
     * Set by setData and read when the row is clicked; null until setData runs.
     */
    private var mUserHomeworkData:UserHomeworkData?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_homework_layout_view_practice_history_list_item, this, true)
        // ignore repeated clicks within 800 ms
        this.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime only advances on an accepted click. With clicks at 1000, 1500 and 1900
            // ms, the second is dropped (500 ≤ 800) and the third passes (900 > 800, measured from
            // 1000). A subclass that implements Checkable skips this gate.
            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                lastClickTime = currentTimeMillis
                launchNextActivity()
            }
        }
    }

    fun setData(practice: UserHomeworkData) {
        mUserHomeworkData = practice
        findViewById<TextView>(R.id.practice_history_list_item_homework_name_tv).text = practice.homework?.name
        findViewById<TextView>(R.id.practice_history_list_item_question_tips_tv).text =
                "${practice.question_history_list.size}题"

        // The ring and the text show the same getIntCalAccBy result, and a null correct_num counts
        // as 0.
        findViewById<XiZhiRingProgressBar>(R.id.practice_history_list_item_progressbar).setProgress(CalculateUtil.getIntCalAccBy(practice.correct_num
                ?: 0, practice.question_history_list.size))
        findViewById<TextView>(R.id.practice_history_list_item_accuracy_tv).text = CalculateUtil.getIntCalAccBy(practice.correct_num
                ?: 0, practice.question_history_list.size).toString()
        findViewById<TextView>(R.id.practice_history_list_item_timestamp_tv).text = TimeUtil.formatToYMDHM(practice.finish_time
                ?: 0)
        findViewById<TextView>(R.id.practice_history_list_item_time_right_tv).text = TimeUtil.secondsToFEN_MIAO(practice.do_homework_duration
                ?: 0)
    }

    private fun launchNextActivity() {
        val homework = DoHomeworkBean.transferFrom(mUserHomeworkData)
        // Logs the click with the homework status, or 0 when the converted bean or its status is
        // null.
        AnalysisUtil.onEventType("homeworklist_homework_click",homework?.status?:0)
        val intent = Intent(context, AnswerSheetResultActivity::class.java)
        intent.putExtra("HOMEWORK_ID", homework?.id)
        intent.putExtra("HOMEWORK_NAME", homework?.name)
        intent.putExtra("FROM_ACTIVITY", "HomeworkListActivity")
        ActivityUtils.startActivity(intent)
    }

}
