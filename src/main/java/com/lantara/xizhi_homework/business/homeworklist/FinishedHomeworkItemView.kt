/*
 * Shows one finished or expired homework as a list row; on tap, it opens that homework's
 * answer-sheet result screen and notifies an optional listener. setData stores the record, turns
 * it into a FinishedHomeworkViewBean through getViewBeanFrom, then copies each bean field onto the
 * inflated views. getViewBeanFrom picks the timer icon, label and colour from the homework type
 * and overtime flag, and uses the status to choose between the finished view and the expired view.
 * The click handler reads the record stored by setData, so setData must run before any tap.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.getString
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.bean.DoHomeworkBean
import com.lantara.xizhi_course.bean.FinishedHomeworkViewBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.enums.HomeworkStatusEnum
import com.lantara.xizhi_homework.utils.CalculateUtil
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar

import java.util.Calendar

open class FinishedHomeworkItemView constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), IHomeworkItemView {

    /**
     * Record from the last setData call; the click handler asserts it is non-null when it notifies
     * the listener.
     */
    private var mHomeworkData: UserHomeworkData? = null

    /**
     * Optional; set through setListener and called after the result screen is started.
     */
    private var mListener: OnHomeworkListItemClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_homework_homework_item_view_finished, this, true)

        // ignore repeated clicks within 800 ms
        this.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 800 ms gate as the practice history row: lastClickTime only advances on an
            // accepted click, and a Checkable subclass bypasses it.
            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                lastClickTime = currentTimeMillis
                launchNextActivity()
                mListener?.onItemClick(mHomeworkData!!)
            }
        }
    }

    override fun setData(userHomeworkData: UserHomeworkData) {
        mHomeworkData = userHomeworkData
        val finishedHomeworkViewBean = getViewBeanFrom(userHomeworkData)
        findViewById<TextView>(R.id.tv_homework_name).text = finishedHomeworkViewBean.name
        findViewById<TextView>(R.id.tv_class_name).text = finishedHomeworkViewBean.className
        findViewById<TextView>(R.id.tv_timestamp).text = finishedHomeworkViewBean.finishedTime
        // A null accuracy falls back to 0 for the ring, and the visibility fallbacks of 0 below
        // equal View.VISIBLE.
        findViewById<XiZhiRingProgressBar>(R.id.rpb_accuracy).setProgress(finishedHomeworkViewBean.accuracy ?: 0)
        findViewById<TextView>(R.id.tv_accuracy).text = finishedHomeworkViewBean.accuracy.toString()
        findViewById<ImageView>(R.id.iv_timer).background = ResourceUtils.getDrawable(finishedHomeworkViewBean.timeImgResID ?: 0)
        findViewById<TextView>(R.id.tv_timer_name).visibility = finishedHomeworkViewBean.timeNameVisibility ?: 0
        findViewById<TextView>(R.id.tv_timer_name).setTextColor(ResourceUtils.getColor(finishedHomeworkViewBean.timeNameColorResID ?: 0))
        findViewById<TextView>(R.id.tv_timer_name).text = finishedHomeworkViewBean.timeName
        findViewById<TextView>(R.id.tv_time_right).text = finishedHomeworkViewBean.durationFEN_MIAO
        findViewById<FrameLayout>(R.id.fl_accuracy).visibility = finishedHomeworkViewBean.visibilityOfFinished ?: 0
        // The expired image is loaded in both cases, but in the finished case the view is then
        // hidden; a failed load shows the bundled expired drawable.
        Glide.with(context).load(finishedHomeworkViewBean.expiredImage)
                .error(R.drawable.xizhi_hw_img_expired)
                .dontAnimate().into(findViewById(R.id.img_expired))
        findViewById<ImageView>(R.id.img_expired).visibility = finishedHomeworkViewBean.visibilityOfExpired ?: 0
    }

    override fun setListener(listener: OnHomeworkListItemClickListener?) {
        mListener = listener
    }

    /**
     * Builds the display bean field by field. Every branch below sets the icon, colour and label
     * visibility, but timeName is only assigned for type 1, the one case where the label is shown.
     */
    private fun getViewBeanFrom(userHomeworkListDto: UserHomeworkData): FinishedHomeworkViewBean {

        val answerSheetInfoViewBean = FinishedHomeworkViewBean()
        answerSheetInfoViewBean.name = userHomeworkListDto.homework?.name
        answerSheetInfoViewBean.className = userHomeworkListDto.squad_name

        answerSheetInfoViewBean.accuracy = CalculateUtil.getIntCalAccBy(userHomeworkListDto.correct_num
                ?: 0, userHomeworkListDto.question_history_list.size)

        // The current year is passed along with each timestamp to TimeUtil.calculateDate.
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        // Types 0 and 2 and any other value share the hidden label and the list clock icon. Only
        // type 1 shows a label: red with the xizhi_hw_time_over_finish text when overtime is
        // non-zero, and green with the xizhi_hw_restrict_time_finish text when it is 0.
        when (userHomeworkListDto.type) {
            0 -> {
                answerSheetInfoViewBean.timeNameVisibility = View.GONE
                answerSheetInfoViewBean.timeNameColorResID = R.color.xizhi_54C9C0
                answerSheetInfoViewBean.timeImgResID = R.drawable.xizhi_hw_clock_in_homework_list
            }
            1 -> {
                answerSheetInfoViewBean.timeNameVisibility = View.VISIBLE
                if (userHomeworkListDto.overtime != 0) {
                    answerSheetInfoViewBean.timeName = getString(R.string.xizhi_hw_time_over_finish)
                    answerSheetInfoViewBean.timeNameColorResID = R.color.xizhi_FF7676
                    answerSheetInfoViewBean.timeImgResID = R.drawable.xizhi_hw_clock_in_homework_red
                } else {
                    answerSheetInfoViewBean.timeName = getString(R.string.xizhi_hw_restrict_time_finish)
                    answerSheetInfoViewBean.timeNameColorResID = R.color.xizhi_54C9C0
                    answerSheetInfoViewBean.timeImgResID = R.drawable.xizhi_hw_clock_in_homework_green
                }
            }
            2 -> {
                answerSheetInfoViewBean.timeNameVisibility = View.GONE
                answerSheetInfoViewBean.timeNameColorResID = R.color.xizhi_54C9C0
                answerSheetInfoViewBean.timeImgResID = R.drawable.xizhi_hw_clock_in_homework_list
            }
            else -> {
                answerSheetInfoViewBean.timeNameVisibility = View.GONE
                answerSheetInfoViewBean.timeNameColorResID = R.color.xizhi_54C9C0
                answerSheetInfoViewBean.timeImgResID = R.drawable.xizhi_hw_clock_in_homework_list
            }
        }

        answerSheetInfoViewBean.durationFEN_MIAO = TimeUtil.secondsToFEN_MIAO(userHomeworkListDto.do_homework_duration
                ?: 0)

        // When expired, the date comes from the homework deadline, the image comes from score.url,
        // and the accuracy block is hidden. Otherwise the finish time is shown with the accuracy
        // block and no expired image.
        if (userHomeworkListDto.status == HomeworkStatusEnum.EXPIRED.status) {
            answerSheetInfoViewBean.finishedTime = TimeUtil.calculateDate(year, userHomeworkListDto.homework?.deadline
                    ?: 0L)
            answerSheetInfoViewBean.expiredImage = userHomeworkListDto.score?.url
            answerSheetInfoViewBean.visibilityOfExpired = View.VISIBLE
            answerSheetInfoViewBean.visibilityOfFinished = View.GONE
        } else {
            //已完成
            answerSheetInfoViewBean.finishedTime = TimeUtil.calculateDate(year, userHomeworkListDto.finish_time
                    ?: 0)
            answerSheetInfoViewBean.visibilityOfExpired = View.GONE
            answerSheetInfoViewBean.visibilityOfFinished = View.VISIBLE
        }

        return answerSheetInfoViewBean
    }


    private fun launchNextActivity() {
        val homework = DoHomeworkBean.transferFrom(mHomeworkData)
        // Logs the click with the converted status, or 0 when it is missing, before building the
        // intent.
        AnalysisUtil.onEventType("homeworklist_homework_click",homework?.status?:0)
        val intent = Intent(context, AnswerSheetResultActivity::class.java)
        intent.putExtra("HOMEWORK_ID", homework?.id)
        intent.putExtra("HOMEWORK_NAME", homework?.name)
        // The source is tagged HomeworkListActivity, the same value the practice history row
        // sends.
        intent.putExtra("FROM_ACTIVITY", "HomeworkListActivity")
        ActivityUtils.startActivity(intent)
    }
}
