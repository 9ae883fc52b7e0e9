/*
 * Hosts one question-teach fragment and reports how long the screen stays visible. The fragment is
 * built when the activity is constructed, using a type and a history id read from CourseManager,
 * and is put in the container during onCreate. onStart stores a timestamp. onStop turns it into
 * whole seconds, which always go to report_learn_duration and also go to a statistics event when
 * mHolidayTestType is 1 or 2. Back navigation under those types logs an exit event. onNewIntent
 * asks the fragment for the next item only while CourseManager's continue flag is set.
 */
package com.lantara.xizhi_course.business.questionteach

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.fragment.QuestionTeachFragmentArguments
import com.lantara.xizhi_course.business.questionteach.fragment.QuestionTeachFragmentV2

class QuestionTeachActivity: CourseBaseActivity() {

    /**
     * Initialized during construction, before onCreate, so both the type and the history id
     * reflect CourseManager state at that moment.
     */
    private val mQuestionTeachFragment = QuestionTeachFragmentV2.newInstance(getFragmentType(), CourseManager.mSingleQuestionTeachQuestionHistoryId)
    /**
     * Milliseconds since epoch, set in onStart; stays 0 until the first start.
     */
    var mStartTime = 0L

    private fun getFragmentType(): QuestionTeachFragmentArguments.Type {
        // Only this exact string selects SUMMARY; any other value, including null, falls through
        // to TEACH.
        return if (CourseManager.mCurrentActivity == "show_question_course_summary") {
            QuestionTeachFragmentArguments.Type.SUMMARY
        } else {
            QuestionTeachFragmentArguments.Type.TEACH
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_topic_activity_topic)
        replaceFragment(mQuestionTeachFragment)
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Integer division truncates, so 2500 ms reports as 2 seconds.
        CourseManager.report_learn_duration(((System.currentTimeMillis() - mStartTime) / 1000).toInt())
        // Only holiday test types 1 and 2 produce the extra duration event.
        if (CourseManager.mHolidayTestType == 1 || CourseManager.mHolidayTestType == 2) {
            val duration = ((System.currentTimeMillis() - mStartTime) / 1000).toInt()
            EventData("holiday_plan_test_question_course_duration").also {
                it.data = hashMapOf("type" to CourseManager.mHolidayTestType, "duration" to duration)
                StatisticServiceImpl.appUtilRecord(it)
            }
        }
    }

    override fun onBackConfirm() {
        super.onBackConfirm()
        if (CourseManager.mHolidayTestType == 1 || CourseManager.mHolidayTestType == 2) {
            EventData("exit_unfinished_holiday_plan_test_question_course").also {
                it.data = hashMapOf<String, Any>()
                StatisticServiceImpl.appUtilRecord(it)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (CourseManager.mHolidayTestType == 1 || CourseManager.mHolidayTestType == 2) {
            EventData("exit_unfinished_holiday_plan_test_question_course").also {
                it.data = hashMapOf<String, Any>()
                StatisticServiceImpl.appUtilRecord(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The flag is cleared after use, so a later intent without it set again does nothing.
        if (CourseManager.mContinueFromDoQuestion) {
            mQuestionTeachFragment.requestNext()
            CourseManager.mContinueFromDoQuestion = false
        }
    }

    private fun replaceFragment(fragment: Fragment?) {
        // A null fragment is ignored; replace swaps out whatever occupies topic_container, and
        // commit applies it asynchronously.
        if (fragment != null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.topic_container, fragment)
                commit()
            }
        }
    }
}
