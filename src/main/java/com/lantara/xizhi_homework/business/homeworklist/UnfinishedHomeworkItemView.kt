/*
 * Shows one unfinished homework as a list card: a name, a class label, a time line, question
 * progress and a begin or continue button. setData stores the record, draws it with updateUI and
 * registers a tick listener with TickManager, and each tick re-runs updateUI so the time line
 * keeps up with the clock. A click launches the homework page through XiZhiHomework and then tells
 * the optional list listener. showLeftImage and dismissCardShadow are extra layout tweaks the
 * caller may apply; the visibility showLeftImage sets on iv_left is read later by updateUI.
 */
package com.lantara.xizhi_homework.business.homeworklist

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_common.views.HorizontalProgressWithProgress2
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.base.XiZhiHomework
import com.lantara.xizhi_homework.enums.HomeworkStatusEnum
import com.lantara.xizhi_homework.utils.TickManager

import java.text.SimpleDateFormat
import java.util.Date

class UnfinishedHomeworkItemView(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet), IHomeworkItemView {


    /**
     * Null until setData runs; the click handler force-unwraps it, so a click before setData
     * throws.
     */
    private var mUserHomeworkData: UserHomeworkData? = null
    private var mListener: OnHomeworkListItemClickListener? = null

    /**
     * Each read of this property builds a new listener object whose onTick simply redraws the
     * whole card from mUserHomeworkData.
     */
    private val mTickListener: TickManager.Listener
        get() = object : TickManager.Listener {
            override fun onTick() {
                updateUI()
            }
        }

    init {

        LayoutInflater.from(context).inflate(
            R.layout.xizhi_homework_homework_item_view_unfinished, this, true
        )
        // The click launches the page first and notifies mListener second, and both steps get the
        // same stored record.
        setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click is handled only when more than 800 ms have passed since the time last stored
            // with setLastClickTime; handling one stores the new time.
            if (currentTimeMillis - this.getLastClickTime() > 800 || (this as View) is Checkable) {
                this.setLastClickTime(currentTimeMillis)
                XiZhiHomework.launchHomeworkPage(mUserHomeworkData!!)

                mListener?.onItemClick(mUserHomeworkData!!)
            }
        }
    }


    /**
     * The record is stored before updateUI runs, because updateUI reads only the stored field.
     */
    override fun setData(userHomeworkData: UserHomeworkData) {
        this.mUserHomeworkData = userHomeworkData
        updateUI()
        // The delay is the deadline in milliseconds minus the current time. For example, a
        // deadline of 1,700,000,100 s at 1,700,000,000,000 ms gives 100,000 ms. With no deadline
        // it starts from 0, so the value passed is negative.
        TickManager.addListener(
            mTickListener, (userHomeworkData.homework?.deadline
                ?: 0) * 1000L - System.currentTimeMillis()
        )
    }

    override fun setListener(listener: OnHomeworkListItemClickListener?) {
        this.mListener = listener
    }

    /**
     * Picks the time texts, their colours and the right-hand text size from type, deadline, status
     * and overtime, then writes every widget. It does nothing while no record is set.
     */
    private fun updateUI() {
        mUserHomeworkData?.apply {

            var tvLetTime = ""
            var tvRightTime = ""
            // Gives whole seconds left until the deadline, from the same formula as setData. The
            // 100,000 ms example above gives 100, and a passed deadline gives zero or less.
            val second =
                (((homework?.deadline ?: 0) * 1000L - System.currentTimeMillis()) / 1000L).toInt()

            var tvLeftResId = R.color.xizhi_A2A6B8
            var tvRightResId = R.color.xizhi_FEBA1A

            // The countdown uses 18 sp. Every branch that shows a message or a start time drops it
            // to 14 sp.
            var tvRigthSize = 18f

            // Types 0 and 2 and every other value except 1 share one rule: a positive second count
            // shows the label and the rest time, and anything else shows the time-over string in
            // xizhi_FF7676 with a 14 sp right text.
            when (type) {
                0 -> {
                    if (second > 0) {
                        tvLeftResId = R.color.xizhi_A2A6B8
                        tvLetTime = "限时  "
                        tvRightTime = TimeUtil.secondsToRestTime(second)
                    } else {
                        tvLeftResId = R.color.xizhi_FF7676
                        tvRightResId = R.color.xizhi_A2A6B8
                        tvRigthSize = 14f
                        tvLetTime = getString(R.string.xizhi_hw_time_over)
                        tvRightTime = ""
                    }
                }
                // Type 1 ignores the deadline countdown. The overtime and status fields decide
                // what is shown.
                1 -> {
                    if (overtime == 0) {
                        tvLeftResId = R.color.xizhi_A2A6B8
                        // Status 1 counts down from remaining_time in seconds, formatted by
                        // secondsToFEN_MIAO. A null or non-positive value counts as time over.
                        if (status == 1) {
                            if ((remaining_time ?: 0) > 0) {
                                tvLetTime = "限时  "
                                tvRightTime = TimeUtil.secondsToFEN_MIAO(remaining_time ?: 0)
                            } else {
                                tvLeftResId = R.color.xizhi_FF7676
                                tvRigthSize = 14f
                                tvLetTime = getString(R.string.xizhi_hw_time_over)
                                tvRightTime = ""
                            }
                        } else {
                            val simpleDateFormat = SimpleDateFormat("MM-dd HH:mm开始")
                            // start_time is taken as seconds and turned into milliseconds by
                            // appending "000" to its digits, so 1700000000 becomes 1700000000000.
                            // A null homework or start time leaves the text empty.
                            val until = homework?.start_time?.let { simpleDateFormat.format(Date((it.toString() + "000").toLong())) } ?: ""
                            tvLeftResId = R.color.xizhi_A2A6B8
                            tvRightResId = R.color.xizhi_A2A6B8
                            tvRigthSize = 14f
                            tvLetTime = ""
                            tvRightTime = until
                        }

                    } else {
                        // Any non-zero overtime shows the time-over string, whatever the status
                        // is.
                        tvLeftResId = R.color.xizhi_FF7676
                        tvRightResId = R.color.xizhi_A2A6B8
                        tvRigthSize = 14f
                        tvLetTime = getString(R.string.xizhi_hw_time_over)
                        tvRightTime = ""
                    }
                }
                2 -> {
                    if (second > 0) {
                        tvLeftResId = R.color.xizhi_A2A6B8
                        tvLetTime = "限时  "
                        tvRightTime = TimeUtil.secondsToRestTime(second)
                    } else {
                        tvLeftResId = R.color.xizhi_FF7676
                        tvRightResId = R.color.xizhi_A2A6B8
                        tvRigthSize = 14f
                        tvLetTime = getString(R.string.xizhi_hw_time_over)
                        tvRightTime = ""
                    }
                }
                else -> {
                    if (second > 0) {
                        tvLeftResId = R.color.xizhi_A2A6B8
                        tvLetTime = "限时  "
                        tvRightTime = TimeUtil.secondsToRestTime(second)
                    } else {
                        tvLeftResId = R.color.xizhi_FF7676
                        tvRightResId = R.color.xizhi_A2A6B8
                        tvRigthSize = 14f
                        tvLetTime = getString(R.string.xizhi_hw_time_over)
                        tvRightTime = ""
                    }
                }
            }

            // The progress bar's maximum is the number of entries in question_history_list.
            val totalHomeworkQuestionNum = question_history_list.size
            val start = status == HomeworkStatusEnum.DOING.status

            // Progress counts finished questions only while the status equals DOING. Otherwise it
            // stays 0 even if finished_question_num is set.
            val leftHomeworkQuestionNum = if (start) finished_question_num ?: 0 else 0


            findViewById<TextView>(R.id.tv_homework_name).text = homework?.name
            findViewById<TextView>(R.id.tv_class_name).text = squad_name

            // The class label is hidden when squad_name is null or empty, so the layout closes the
            // gap.
            findViewById<TextView>(R.id.tv_class_name).visibility =
                if (squad_name.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tv_time_left).setTextColor(ResourceUtils.getColor(tvLeftResId))
            findViewById<TextView>(R.id.tv_time_right).setTextColor(ResourceUtils.getColor(tvRightResId))
            findViewById<TextView>(R.id.tv_time_left).text = tvLetTime

            findViewById<TextView>(R.id.tv_time_right).text = tvRightTime
            findViewById<TextView>(R.id.tv_time_right).setTextSize(TypedValue.COMPLEX_UNIT_SP, tvRigthSize)
            findViewById<HorizontalProgressWithProgress2>(R.id.progress_bar_course).progress =
                leftHomeworkQuestionNum


            findViewById<HorizontalProgressWithProgress2>(R.id.progress_bar_course).max =
                totalHomeworkQuestionNum
            findViewById<TextView>(R.id.tv_continue_do).text =
                resources.getString(if (start) R.string.continue_homework else R.string.begin_homework)

            // The filled style with white text is used when the homework has started or iv_left's
            // visibility equals visibility. Otherwise the outlined xizhi_4DB1AD style is used.
            if (findViewById<ImageView>(R.id.iv_left).visibility == visibility || start) {
                findViewById<TextView>(R.id.tv_continue_do).setTextColor(resources.getColor(R.color.xizhi_white))
                findViewById<TextView>(R.id.tv_continue_do).setBackgroundResource(R.drawable.xizhi_hw_bg_s_57cac6_c_20_a)
            } else {
                findViewById<TextView>(R.id.tv_continue_do).setTextColor(resources.getColor(R.color.xizhi_4DB1AD))
                findViewById<TextView>(R.id.tv_continue_do).setBackgroundResource(R.drawable.xizhi_hw_rectangel_20_radius_ring_2abdb2)
            }
        }
    }

    /**
     * Resolves a string resource through this view's resources, which updateUI uses for the
     * time-over text.
     */
    fun getString(id: Int): String {
        return resources.getString(id)
    }


    /**
     * The image is set and shown or hidden, and the name's top margin becomes 4 dp whether or not
     * it is shown. updateUI reads iv_left's visibility on its next run to choose the button style.
     */
    fun showLeftImage(imgId: Int, show: Boolean = true) {
        findViewById<ImageView>(R.id.iv_left).setImageResource(imgId)
        findViewById<ImageView>(R.id.iv_left).visibility = if (show) View.VISIBLE else View.GONE
        val params = findViewById<TextView>(R.id.tv_homework_name).layoutParams as MarginLayoutParams
        params.topMargin = resources.getDimension(R.dimen.xizhi_ui_dp_4).toInt()
        findViewById<TextView>(R.id.tv_homework_name).layoutParams = params
    }

    /**
     * The card's background is cleared, its top margin becomes 8 dp and its padding is removed.
     * The inner content then gets 6 dp of padding on the left and 8 dp on the right, with none on
     * top or bottom.
     */
    fun dismissCardShadow() {
        findViewById<FrameLayout>(R.id.card_view).background = null
        val params = findViewById<FrameLayout>(R.id.card_view).layoutParams as MarginLayoutParams
        params.topMargin = resources.getDimension(R.dimen.xizhi_ui_dp_8).toInt()
        findViewById<FrameLayout>(R.id.card_view).layoutParams = params
        findViewById<FrameLayout>(R.id.card_view).setPadding(0, 0, 0, 0)
        findViewById<LinearLayout>(R.id.v_content).setPadding(resources.getDimension(R.dimen.xizhi_ui_dp_6).toInt(), 0, resources.getDimension(R.dimen.xizhi_ui_dp_8).toInt(), 0)
        // The content is redrawn after its padding changes.
        findViewById<LinearLayout>(R.id.v_content).invalidate()
    }

}
