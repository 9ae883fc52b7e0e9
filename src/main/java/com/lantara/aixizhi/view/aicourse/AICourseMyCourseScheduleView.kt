/*
 * Shows a course-schedule panel: a finished/total progress count, a weekly class-reminder time
 * that can be changed through a time-picker dialog, and a horizontal list of course items with one
 * selected. setScheduleData must be called after construction; it stores the activity, base info,
 * semester id and listener, fills the views and builds the adapter. Picking a time calls
 * updateLearnTime, which sends the new day, hour and minute with the stored semester id and
 * rewrites the reminder title only when the server answers with code 200. Tapping a list item
 * re-marks the selection flags on the shared unlock-record list and reports the tapped item to the
 * listener.
 */
package com.lantara.aixizhi.view.aicourse

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.aicourse.request.AICourseUpdateLearnTimeRequestBean
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseInfoResponseBean
import com.lantara.aixizhi.data.aicourse.response.AICourseBaseOfDetailResponseBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.AiCourseTimePickerDialogFragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Compound LinearLayout whose children come from the inflated layout, so every findViewById below
 * depends on the init block having run.
 */
class AICourseMyCourseScheduleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var mAdapter: AICourseScheduleAdapter? = null
    private val mContext: Context? = context
    /**
     * Used only to skip scrolling while the activity is finishing; the dialog is shown through the
     * activity parameter captured in setScheduleData.
     */
    private var mActivity: BaseActivity? = null
    /**
     * Sent with each learn-time update, so it must be set by setScheduleData before the picker can
     * be used.
     */
    private var mCurrentSemesterId: String? = null

    init {
        // attachToRoot is true, so the layout's views become children of this view and can be
        // found directly.
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_aicourse_mycourse_schedule, this, true)
    }


    private var mAiCourseBaseInfoBean: AICourseBaseInfoResponseBean? = null
    private var mListener: IAICourseSelectScheduleCallback? = null

    fun setScheduleData(
        activity: BaseActivity?,
        aicourseBaseInfo: AICourseBaseInfoResponseBean?,
        currentSemesterId: String?,
        listener: IAICourseSelectScheduleCallback?
    ) {
        mActivity = activity
        mListener = listener
        mCurrentSemesterId = currentSemesterId

        mAiCourseBaseInfoBean = aicourseBaseInfo

        val progressTV: TextView =
            findViewById(R.id.aicourse_tab_mycourse_schedule_progress)
        // Missing counts become 0, so 3 finished of 12 shows "3/12" and null base info shows
        // "0/0".
        progressTV.text = (mAiCourseBaseInfoBean?.finished_course_count ?: 0).toString() +
                '/' + (mAiCourseBaseInfoBean?.total_course_count ?: 0).toString()

        val dayOfWeek = formatWeekOfDay(mAiCourseBaseInfoBean?.learn_week_day)
        val hourOfDay = formatHourOfDay(mAiCourseBaseInfoBean?.learn_time_hour)
        val minOfDay = formatMinOfDay(mAiCourseBaseInfoBean?.learn_time_minute)
        val timeTitle = findViewById<TextView>(R.id.aicourse_tab_mycourse_schedule_time_title)
        timeTitle.text = "上课提醒：每$dayOfWeek $hourOfDay:$minOfDay"

        // The whole change-time string is also its only hot word, so the entire text is the
        // clickable span.
        CharControlUtil.setHotWordsText(
            context,
            findViewById<TextView>(R.id.aicourse_tab_mycourse_schedule_time_change),
            context.getString(R.string.xizhi_aicourse_tab_mycourse_schedule_time_change),
            arrayOf(
                context.getString(
                    R.string.xizhi_aicourse_tab_mycourse_schedule_time_change
                )
            ),
            R.color.xizhi_5A88F2,
            true,
            object : ITextViewClickListener {
                override fun onSpanClick(position: Int) {
                    // With no stored values the picker opens at day 1, 10:00.
                    val dialog = AiCourseTimePickerDialogFragment.newInstance(
                        mAiCourseBaseInfoBean?.learn_week_day ?: 1,
                        mAiCourseBaseInfoBean?.learn_time_hour ?: 10,
                        mAiCourseBaseInfoBean?.learn_time_minute ?: 0
                    )
                    // The picker reports its choice straight to updateLearnTime; the stored base
                    // info is not changed there, so reopening the picker starts from the values
                    // passed to setScheduleData.
                    dialog.setCallback(this@AICourseMyCourseScheduleView::updateLearnTime)
                    if (activity != null) {
                        if (activity.supportFragmentManager != null) {
                            dialog.show(
                                activity.supportFragmentManager,
                                "AICourseMyCourseScheduleView"
                            )
                        }
                    }
                }
            })

        val recyclerView =
            findViewById<RecyclerView>(R.id.aicourse_tab_mycourse_schedule_recyclerview)
        if (recyclerView != null) {

            // Defaults to 0 when absent; the same index drives the initial selection and the
            // initial scroll.
            val aiCourseLastLearnIndex =
                aicourseBaseInfo?.current_course_index ?: 0

            mAiCourseBaseInfoBean?.ai_course_unlock_record_list?.let {
                for (index in it.indices) {
                    // Only the item at that index is flagged; if the index is outside the list, no
                    // item is selected.
                    it[index].isSelected = (index == aiCourseLastLearnIndex)

                }
            }

            mAdapter = AICourseScheduleAdapter(
                mContext,
                mAiCourseBaseInfoBean?.ai_course_unlock_record_list,
                object : AICourseScheduleAdapter.AICOurseScheduleListItemClick {
                    override fun onScheduleItemClick(bean: AICourseBaseOfDetailResponseBean?) {
                        mAiCourseBaseInfoBean?.ai_course_unlock_record_list?.let {
                            // Every item is revisited so that only items whose id equals the
                            // tapped item's id stay selected; items with a null id are always
                            // cleared.
                            for (index in it.indices) {

                                when {
                                    (it[index].id != null) -> {
                                        when {
                                            // "123" stands in when the clicked item has no id
                                            TextUtils.equals(
                                                it[index].id ?: "",
                                                bean?.id ?: "123"
                                            ) -> {
                                                it[index].isSelected = true
                                                // Called once per matching item, so a duplicate id
                                                // would notify the listener more than once.
                                                mListener?.onSelectSchedule(bean)
                                            }
                                            else -> {
                                                it[index].isSelected = false
                                            }
                                        }
                                    }
                                    else -> {
                                        it[index].isSelected = false
                                    }
                                }
                            }
                        }
                        // A full refresh is used because both the old and the new selection flags
                        // may have changed.
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                })
            recyclerView.adapter = mAdapter
            recyclerView.layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.HORIZONTAL
                , false
            )
            smoothScrollToPosition(aiCourseLastLearnIndex, false)
        }
    }

    private fun smoothScrollToPosition(position: Int, showAnim: Boolean) {
        // Returns early on an empty or missing adapter, on a finishing activity, and whenever
        // showAnim is true; only showAnim false jumps to the position, without animation.
        if (mAdapter?.itemCount ?: 0 < 1)
            return
        if (mActivity != null && mActivity!!.isFinishing)
            return
        if (showAnim)
            return
        val recyclerView =
            findViewById<RecyclerView>(R.id.aicourse_tab_mycourse_schedule_recyclerview)
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position)
        }
    }

    private fun updateLearnTime(day: Int?, hour: Int?, min: Int?) {
        val observer =
            object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: ResultData<NullData>) {
                    // Any code other than 200 is ignored without a message; only network or
                    // observer errors reach onError.
                    when (t.code) {
                        200 -> {
                            ToastUtil.shortToast(context, "更新学习时间成功！")
                            val timeTitle =
                                findViewById<TextView>(R.id.aicourse_tab_mycourse_schedule_time_title)
                            // Rebuilds the title from the values just sent, using the same
                            // formatters as setScheduleData.
                            timeTitle.text = "上课提醒：每${formatWeekOfDay(day)} ${formatHourOfDay(
                                hour
                            )}:${formatMinOfDay(min)}"
                        }
                    }

                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                }
            }
        // The request runs on the IO scheduler and results are observed on the main thread, so
        // onNext can touch the views.
        AppNetManager.mAICourseService
            .updateAICourseLearnTime(AICourseUpdateLearnTimeRequestBean(mCurrentSemesterId, day, hour, min))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    private fun formatWeekOfDay(dayOfWeek: Int?): String {
        // Maps 1 to 7 to the Monday-to-Sunday labels; null or any other number falls back to the
        // Monday label.
        return when (dayOfWeek) {
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            6 -> "周六"
            7 -> "周日"
            else -> "周一"
        }
    }

    private fun formatHourOfDay(hourOfDay: Int?): String {
        // Null counts as 0 and 0 to 9 are zero-padded, so 7 gives "07"; 10 to 24 print as they
        // are; negatives or values above 24 give "10".
        return when {
            (hourOfDay ?: 0) < 10 && (hourOfDay ?: 0) >= 0 -> {
                "0${hourOfDay ?: 0}"
            }
            (hourOfDay ?: 0) <= 24 && (hourOfDay ?: 0) >= 0 -> {
                "${hourOfDay ?: 0}"
            }
            else -> {
                "10"
            }
        }
    }

    private fun formatMinOfDay(minOfHour: Int?): String {
        return when {
            (minOfHour ?: 0) > 0 && (minOfHour ?: 0) < 60 -> {
                when {
                    (minOfHour ?: 0) < 10 && (minOfHour ?: 0) >= 0 -> {
                        "0${minOfHour ?: 0}"
                    }
                    else -> {
                        "${minOfHour ?: 0}"
                    }
                }
            }
            else -> {
                "00"
            }
        }
    }

    /**
     * Receives the item the user tapped in the schedule list; the bean may be null.
     */
    interface IAICourseSelectScheduleCallback {
        fun onSelectSchedule(bean: AICourseBaseOfDetailResponseBean?)
    }
}
