/*
 * Shows a ticking clock in a text view, in seconds, counting up from a start value or down to
 * zero, driven by an Android CountDownTimer that countImpl rebuilds on each start. Callers set the
 * start value with setOriginTime while in INIT, then call start, and can move on through pause,
 * resume, finish and reset. Each call checks mTimerRunningStatus and only logs when the move is
 * not allowed. Every tick stores its value in mCurrentTime, formats it through setTimeText and
 * reports it to the listener, and pause copies that value into mTempTime so the next start
 * continues from it.
 */
package com.lantara.xizhi_common.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.utils.DensityUtil
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 1.该计时器支持向上计时也支持向下倒计时，通过countMode进行变更
 */
class XizhiTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        const val TAG = "XizhiTimerView"
    }

    enum class TimerCountMode {
        COUNT, COUNT_DOWN
    }

    enum class TimerRunningStatus {
        INIT, RUNNING, PAUSE, FINISH
    }

    //倒计时模式下计算已用时间时额外累加的时长
    private var mDurationTime: Long = 0

    //原始设定的时间
    private var mOriginTime: Long = 0

    /**
     * Last value shown, in seconds: elapsed time in COUNT mode, time left in COUNT_DOWN mode;
     * getCurrentTime and pause read it.
     */
    private var mCurrentTime: Long = 0

    /**
     * Replaced by countImpl on every start from INIT or PAUSE; pause, finish, reset and a
     * countdown reaching zero cancel it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Seconds the next timer starts from: set by setOriginTime, overwritten with mCurrentTime by
     * pause, cleared to 0 by reset.
     */
    private var mTempTime: Long = 0

    private var mListener: TimerListener? = null

    /**
     * Pads to at least two digits, so 5 becomes "05".
     */
    private lateinit var mTimeFormat: DecimalFormat

    private lateinit var mTimerCountMode: TimerCountMode
    private lateinit var mTimerRunningStatus: TimerRunningStatus

    private var isStrictMode = false

    init {
        //初始化设置
        minWidth = DensityUtil.dp2px(72f)
        gravity = Gravity.CENTER
        background =
            resources.getDrawable(R.drawable.xizhi_common_shape_timer_view_bg, null)
        compoundDrawablePadding = DensityUtil.dp2px(6f)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.xizhi_common_icon_count_timer, 0, 0, 0)
        includeFontPadding = false
        setTextColor(Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        // Hidden until the first accepted start makes it visible.
        visibility = View.GONE

        mTimeFormat = DecimalFormat("00")
        //初始化默认的计时模式为正计时模式
        mTimerCountMode = TimerCountMode.COUNT
        mTimerRunningStatus = TimerRunningStatus.INIT
    }

    /**
     * 设置计时的起始时间
     */
    fun setOriginTime(originTime: Number, duration: Number = 0) {
        // Only an idle timer takes new values; while running, paused or finished the call is only
        // logged, so call reset first.
        if (mTimerRunningStatus == TimerRunningStatus.INIT) {
            mCurrentTime = originTime.toLong()
            mOriginTime = originTime.toLong()
            mTempTime = originTime.toLong()
            mDurationTime = duration.toLong()

            // Shows the start value at once; status is still INIT here, so a value of 0 or less
            // shows 00:00 without firing onTimeout.
            setTimeText(originTime.toLong())
        } else {
            Log.e(TAG, "当前的Timer正在运行中，不能进行初始化设定！")
        }
    }

    fun setListener(listener: TimerListener) {
        mListener = listener
    }

    /**
     * 开启或者恢复运行
     */
    fun start(mode: TimerCountMode? = null, strict: Boolean = false) {
        isStrictMode = strict
        //状态流转检查
        when (mTimerRunningStatus) {
            TimerRunningStatus.INIT -> {
                // A null mode means counting up.
                mTimerCountMode = mode ?: TimerCountMode.COUNT
                countImpl()
            }
            TimerRunningStatus.PAUSE -> {
                if (mode != null) {
                    Log.e(TAG, "PAUSE状态下恢复运行时传入mode是无效的，Timer将使用初始化时指定的${mTimerCountMode.name}继续运行。")
                }
                //继续运行的时候，使用初始化时设定好的模式
                mTimerCountMode = mTimerCountMode
                countImpl()
            }
            else -> {
                //不允许进行start的场景
                Log.e(TAG, "${mTimerRunningStatus.name}状态下不允许进行start操作！")
                //直接拦截这次操作即可
                return
            }
        }
        //开始运行的时候将View设置为显示状态
        visibility = View.VISIBLE

        // Status becomes RUNNING before the timer starts, so a countdown tick that reaches zero in
        // setTimeText sees RUNNING and reports onTimeout.
        mTimerRunningStatus = TimerRunningStatus.RUNNING

        mCountDownTimer?.start()
    }

    /**
     * 调用时自行维护好状态
     */
    fun pause() {
        if (mTimerRunningStatus == TimerRunningStatus.RUNNING) {
            mTimerRunningStatus = TimerRunningStatus.PAUSE

            mCountDownTimer?.cancel()
            // Keeps the last ticked second so the timer built by the next start continues from it
            // rather than from the original value.
            mTempTime = mCurrentTime
        } else {
            Log.e(TAG, "${mTimerRunningStatus.name}状态下不允许进行pause操作！")
        }
    }

    /**
     * 恢复运行，统一为start
     */
    fun resume() {
        if (mTimerRunningStatus == TimerRunningStatus.PAUSE) {
            // Passes no mode, so the mode picked at the first start is kept.
            start()
        }
    }

    /**
     * 时间流逝到达终点，也是统一到onTimeout中进行处理，后续由调用者调用该方法，设定为完结状态
     */
    fun finish() {
        if (mTimerRunningStatus == TimerRunningStatus.RUNNING) {
            mCountDownTimer?.cancel()
            // Meant to follow onTimeout; from FINISH only reset is accepted.
            mTimerRunningStatus = TimerRunningStatus.FINISH
        } else {
            Log.e(TAG, "${mTimerRunningStatus.name}状态下不允许进行finish操作！")
        }
    }

    /**
     * 重置计时器为初始状态
     */
    fun reset() {
        if (mTimerRunningStatus != TimerRunningStatus.INIT) {
            mCountDownTimer?.cancel()
            // Only the times are cleared; mOriginTime, mDurationTime and the shown text stay, so a
            // start without a new setOriginTime counts from 0.
            mCurrentTime = 0L
            mTempTime = 0L

            //初始化状态
            mTimerRunningStatus = TimerRunningStatus.INIT
        } else {
            Log.e(TAG, "${mTimerRunningStatus.name}状态下无需进行reset操作！")
        }
    }

    fun getCurrentTime(): Long {
        return when (mTimerCountMode) {
            // In COUNT_DOWN the elapsed time is the distance from the start value plus the extra
            // duration, e.g. origin 600, current 450, duration 120 gives 150 + 120 = 270.
            TimerCountMode.COUNT -> mCurrentTime
            else -> abs(mOriginTime - mCurrentTime) + mDurationTime
        }
    }


    /**
     * 这里为了保证状态的统一处理，就不在这里进行状态的修改了，统一到调用层修改
     */
    private fun countImpl() {
        when (mTimerCountMode) {
            TimerCountMode.COUNT -> {
                //文字左侧图标设置
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.xizhi_common_icon_count_timer,
                    0,
                    0,
                    0
                )

                mCountDownTimer =
                    object : CountDownTimer((Integer.MAX_VALUE + 1L) * 1000L, 1000L) {
                        override fun onFinish() {
                            mListener?.onTimeout()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // The first tick comes with just under the full span left, so
                            // millisUntilFinished / 1000 floors to Integer.MAX_VALUE and total
                            // equals mTempTime; each later second adds one, e.g. mTempTime 30
                            // shows 30, 31, 32.
                            val total: Long =
                                Integer.MAX_VALUE - millisUntilFinished / 1000 + mTempTime
                            mListener?.onTick(total)
                            setTimeText(total)

                            mCurrentTime = total
                        }
                    }
            }
            TimerCountMode.COUNT_DOWN -> {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.xizhi_common_icon_countdown_timer,
                    0,
                    0,
                    0
                )

                //多加1秒，抵消毫秒换算为秒时的向下取整
                mCountDownTimer =
                    object : CountDownTimer((mTempTime + 1) * 1000, 1000L) {
                        //具体时间是根据传进来的值进行的
                        override fun onFinish() {
                            mListener?.onTimeout()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // With mTempTime 10 the span is 11000 ms, so the ticks floor to 10, 9,
                            // 8 and so on.
                            val total: Long = millisUntilFinished / 1000
                            mListener?.onTick(total)
                            setTimeText(total)

                            mCurrentTime = total
                        }

                    }
            }
            else -> {

            }
        }
    }

    private fun setTimeText(time: Long) {
        // Minutes wrap at 60 because hours are printed on their own; e.g. 3725 gives hour 1,
        // minute 02 and second 05, shown as 1:02:05.
        val minute = mTimeFormat.format(time / 60 % 60)
        val second = mTimeFormat.format((time % 60) % 60)
        // Zero or a negative value shows 00:00. In COUNT_DOWN it also stops the timer and fires
        // onTimeout only while RUNNING, so the preview from setOriginTime never fires it.
        if (Long.MIN_VALUE <= time && 0 >= time) {
            text = "00:00"
            backgroundTintList = if (mTimerCountMode == TimerCountMode.COUNT_DOWN)
                ColorStateList.valueOf(Color.parseColor("#FFFEBA1A"))
            else
                ColorStateList.valueOf(Color.parseColor("#FF57CAC6"))

            if (mTimerCountMode == TimerCountMode.COUNT_DOWN) {
                mCountDownTimer?.cancel()
                if (mTimerRunningStatus == TimerRunningStatus.RUNNING) {
                    mListener?.onTimeout()
                }
            }

        } else {
            // Under one hour only minutes and seconds appear, e.g. 125 gives 02:05.
            if (0 < time && 3600 > time) {
                text = "$minute:$second"
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF57CAC6"))
            } else if (3600 <= time) {
                if (Long.MAX_VALUE > time) {
                    text = (time / 3600).toString() + ":$minute" + ":$second"
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF57CAC6"))
                }
            }
        }
    }

    /**
     * onTick receives the value just shown, in seconds, once per second; onTimeout fires when a
     * countdown reaches zero or the timer's span runs out.
     */
    interface TimerListener {
        fun onTick(currentTime: Long)
        fun onTimeout()
    }
}
