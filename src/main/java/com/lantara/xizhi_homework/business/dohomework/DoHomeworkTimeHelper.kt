/*
 * Tracks how long a homework session runs and splits that time among its questions. A one-second
 * RxJava interval, started by startTimeCount, keeps mTime at the seconds counted since the last
 * start and passes each value to the listener if one is set. selectQuestion reads mTime to credit
 * the question being left and to mark where the new one begins. Per-question durations can also be
 * stored in, and read from, a SharedPreferences file named after the homework id.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.blankj.utilcode.util.SPUtils
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.LogUtil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class DoHomeworkTimeHelper(private val mUserHomeworkData: UserHomeworkData) {

    private var mOnTimeChangeListener: OnTimeChangeListener? = null

    /**
     * 1s计时器
     */
    private var mTimerDisposable: Disposable? = null

    private var mStartTime = 0

    private var mTime: Long = 0

    private val CUR_QUESTION_INDEX_NONE = -1

    private var mCurQuestionIndex = CUR_QUESTION_INDEX_NONE

    /**
     * One slot per entry of question_history_list, so any index given to selectQuestion must be
     * inside that range.
     */
    private val mQuestionDurationArray = LongArray(mUserHomeworkData.question_history_list.size)

    /**
     * 开始计时
     */
    fun startTimeCount() {
        // Disposing the old subscription first means a second start call does not leave two timers
        // writing mTime.
        mTimerDisposable?.dispose()
        // The interval emits 0 at once, then 1, 2 and so on each second, so every restart counts
        // mTime from 0 again.
        mTimerDisposable = Observable.interval(
            0,
            1,
            TimeUnit.SECONDS
        )
            .subscribe {
                LogUtil.d("time: $it")
                mTime = it
                mOnTimeChangeListener?.onTimeChange(it)
            }
    }

    /**
     * 停止计时
     */
    fun stopTimeCount() {
        mTimerDisposable?.dispose()
    }

    fun selectQuestion(index: Int) {
        if (mCurQuestionIndex != CUR_QUESTION_INDEX_NONE) {
            // Example: a question selected at mTime 10 and left at mTime 25 gains 15 seconds in
            // its slot.
            mQuestionDurationArray[mCurQuestionIndex] += mTime - mStartTime
        }
        mCurQuestionIndex = index

        // The start mark is an Int, so mTime is truncated when it is stored here.
        mStartTime = mTime.toInt()
    }

    fun saveQuestionDurationToSp(index: Int, duration: Long) {
        getCurHomeworkSp().put(index.toString(), duration)
    }

    fun getQuestionDurationFromSp(index: Int): Long {
        // Gives 0 when nothing has been saved for that index.
        return getCurHomeworkSp().getLong(index.toString(), 0L)
    }

    private fun getCurHomeworkSp(): SPUtils {
        // Each homework gets its own preferences file, and question indexes are its keys.
        val spName = "homework_duration_" + mUserHomeworkData.id
        return SPUtils.getInstance(spName)
    }

    private fun clearCurHomeworkTimerSp() {
        getCurHomeworkSp().clear()
    }

    fun getHomeworkDuration() {

    }

    interface OnTimeChangeListener {
        fun onTimeChange(time: Long) {}
    }
}
