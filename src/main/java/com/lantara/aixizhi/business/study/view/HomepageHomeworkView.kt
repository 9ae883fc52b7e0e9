/*
 * Shows one homework card: title, class name, a time line, a progress bar and a start or continue
 * button, all drawn from a UserHomeworkData. setData stores the record, draws it at once through
 * updateUI and registers mTickListener with TickManager, whose onTick calls updateUI again so the
 * time line is recomputed from the current clock. updateUI picks the time title, text, colours and
 * size from the homework type and its deadline or remaining-time fields, then writes every view in
 * one pass. A debounced tap opens the homework page for the stored record, so setData must run
 * before the card can be tapped.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_common.views.HorizontalProgressWithProgress2
import com.lantara.xizhi_homework.base.XiZhiHomework
import com.lantara.xizhi_homework.enums.HomeworkStatusEnum
import com.lantara.xizhi_homework.utils.TickManager
import java.text.SimpleDateFormat
import java.util.Date

class HomepageHomeworkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Null until setData runs; updateUI does nothing while it is null.
     */
    private var mUserHomeworkData: UserHomeworkData? = null

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_homepage_homework_item, this, true)

        // The last accepted tap time is kept per view. Taps within 800 ms of it are dropped:
        // accepted at t=1000, t=1500 is dropped (500 ≤ 800), t=1900 is accepted (900).
        setOnClickListener {
            val clickLimitTime = 800L
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - this.getLastClickTime() <= clickLimitTime && (this as View) !is Checkable) {
                return@setOnClickListener
            }
            this.setLastClickTime(currentTimeMillis)
            // Throws if tapped before setData has stored a record.
            XiZhiHomework.launchHomeworkPage(mUserHomeworkData!!)
        }
    }

    /**
     * One listener for the card's life: TickManager holds it only weakly, so this field is what
     * keeps it, and the countdown, alive.
     */
    private val mTickListener: TickManager.Listener =
        object : TickManager.Listener {
            override fun onTick() {
                updateUI()
            }
        }

    fun setData(userHomeworkData: UserHomeworkData) {
        mUserHomeworkData = userHomeworkData
        updateUI()
        // Milliseconds until the deadline, which is held in seconds. Deadline 1,000,100 s at now
        // 1,000,000,000 ms gives 100,000 ms; a missing deadline counts as 0 and gives a negative
        // value.
        TickManager.addListener(
            listener = mTickListener,
            time = (userHomeworkData.homework?.deadline
                ?: 0L) * 1000 - System.currentTimeMillis()
        )
    }

    private fun updateUI() {
        mUserHomeworkData?. let {
            val deadlineSeconds = it.homework?.deadline ?: 0L
            // Integer division truncates, so 90,500 ms left shows as 90 s; after the deadline the
            // value is zero or negative.
            val restSeconds = ((deadlineSeconds * 1000 - System.currentTimeMillis())/1000).toInt()
            // Defaults for a running countdown; each branch below overrides only what differs.
            var timeStr = ""
            var timeTitle: String? = "限时  "
            var timeColor = R.color.xizhi_FEBA1A
            var timeTitleColor: Int = R.color.xizhi_FF7676
            var timeTextSize = 18f
            val totalQuestionNum = it.question_history_list.size
            val status = it.status
            val doing = status == HomeworkStatusEnum.DOING.status
            // The progress bar counts finished questions only while the homework is in progress;
            // otherwise it shows 0 of the total.
            val finishQuestionNum = if (doing) it.finished_question_num?:0 else 0


            // Types 0, 2 and any other value count down to the deadline; type 1 uses overtime,
            // status and remaining_time instead.
            when(it.type){
                0 -> {
                    // Past the deadline, the title reads time-over with no time text, in grey at
                    // 14 sp.
                    if (restSeconds <= 0){
                        timeTitle = getString(R.string.xizhi_hw_time_over)
                        timeColor = R.color.xizhi_A2A6B8
                        timeTextSize = 14f
                    }else{
                        timeStr = TimeUtil.secondsToRestTime(restSeconds)
                        timeTitleColor = R.color.xizhi_A2A6B8
                    }
                }
                1 -> {
                    // With overtime 0, status 1 counts down remaining_time in minutes and seconds,
                    // and any other status shows the start time. A non-zero overtime shows
                    // time-over.
                    if (it.overtime == 0) {
                        if (it.status == 1) {
                            // A null remaining_time counts as 0 and so shows time-over.
                            if (it.remaining_time?:0 <= 0) {
                                timeTitle = getString(R.string.xizhi_hw_time_over)
                                timeColor = R.color.xizhi_FEBA1A
                                timeTextSize = 14f
                            } else {
                                timeStr = TimeUtil.secondsToFEN_MIAO(it.remaining_time?:0)
                                timeTitleColor = R.color.xizhi_A2A6B8
                            }
                        } else {
                            // Only the formatted start time is shown, with the title left empty.
                            timeTitle = null
                            timeColor = R.color.xizhi_A2A6B8
                            timeTitleColor = R.color.xizhi_A2A6B8
                            timeTextSize = 14f
                            val sdf = SimpleDateFormat("MM-dd HH:mm开始")
                            // start_time is in seconds, and appending "000" to its text turns it
                            // into milliseconds: 1700000000 becomes 1700000000000. With no
                            // homework or no start_time the text is "null000", which fails to
                            // parse and leaves the time empty.
                            timeStr = (it.homework?.start_time.toString() + "000").toLongOrNull()
                                ?.let { ms -> sdf.format(Date(ms)) } ?: ""
                        }
                    } else {
                        timeColor = R.color.xizhi_A2A6B8
                        timeTextSize = 14f
                        timeTitle = getString(R.string.xizhi_hw_time_over)
                    }
                }
                2 -> {
                    if (restSeconds <= 0){
                        timeTitle = getString(R.string.xizhi_hw_time_over)
                        timeColor = R.color.xizhi_A2A6B8
                        timeTextSize = 14f
                    }else{
                        timeStr = TimeUtil.secondsToRestTime(restSeconds.toInt())
                        timeTitleColor = R.color.xizhi_A2A6B8
                    }
                }
                else -> {
                    if (restSeconds <= 0){
                        //已截止
                        timeTitle = getString(R.string.xizhi_hw_time_over)
                        timeColor = R.color.xizhi_A2A6B8
                        timeTextSize = 14f
                    }else{
                        //剩余时间
                        timeStr = TimeUtil.secondsToRestTime(restSeconds)
                        timeTitle = "限时  "
                        timeColor = R.color.xizhi_FEBA1A
                        timeTitleColor = R.color.xizhi_A2A6B8
                    }
                }
            }
            findViewById<TextView>(R.id.homepage_homework_item_title_tv).text = it.homework?.name?:null
            findViewById<TextView>(R.id.homepage_homework_item_squad_tv).text = it.squad_name
            // The class label is hidden when there is no class name.
            findViewById<TextView>(R.id.homepage_homework_item_squad_tv).visibility = if (it.squad_name.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.homepage_homework_item_time_title_tv).setTextColor(ResourceUtils.getColor(
                timeTitleColor))
            findViewById<TextView>(R.id.homepage_homework_item_remaining_time_tv).setTextColor(ResourceUtils.getColor(
                timeColor))
            findViewById<TextView>(R.id.homepage_homework_item_time_title_tv).text = timeTitle
            findViewById<TextView>(R.id.homepage_homework_item_remaining_time_tv).text = timeStr
            findViewById<TextView>(R.id.homepage_homework_item_remaining_time_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize)
            findViewById<HorizontalProgressWithProgress2>(R.id.homepage_homework_item_progress_bar).setProgress(finishQuestionNum)
            findViewById<HorizontalProgressWithProgress2>(R.id.homepage_homework_item_progress_bar).setMax(totalQuestionNum)
            // The button says continue while the homework is in progress and begin otherwise; the
            // colours below follow the same split.
            findViewById<TextView>(R.id.homepage_homework_item_start_bt).setText(
                resources.getString(if (doing) R.string.continue_homework else R.string.begin_homework))

            if (doing){
                findViewById<TextView>(R.id.homepage_homework_item_start_bt).setTextColor(resources.getColor(R.color.xizhi_white))
                findViewById<TextView>(R.id.homepage_homework_item_start_bt).setBackgroundResource(R.drawable.xizhi_hw_bg_s_57cac6_c_20_a)
            }else{
                findViewById<TextView>(R.id.homepage_homework_item_start_bt).setTextColor(resources.getColor(R.color.xizhi_4DB1AD))
                findViewById<TextView>(R.id.homepage_homework_item_start_bt).setBackgroundResource(R.drawable.xizhi_hw_rectangel_20_radius_ring_2abdb2)
            }
        }
    }

    private fun getString(id: Int): String {
        return resources.getString(id)
    }
}
