/*
 * Turns the response to a timed topic-question request into the screen of
 * AICourseQuestionFragment. onNext dismisses the loading indicator and moves the index by
 * nextStatus. On the last question, if answers already exist, it asks the fragment for the
 * homework result. Otherwise it shows the question with only a disabled NEXT button and a callback
 * that enables it once an answer exists. In both cases it then restarts a 20-second countdown in
 * the bottom bar and stores the timer in fragment.mCountDownTimer.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import com.lantara.xizhi_common.bean.homework.TopicQuestionBean

class LoadTopicQuestionSubscriber : BaseObserver<ResultData<TopicQuestionBean>> {

    private val fragment: AICourseQuestionFragment
    /**
     * A value of 1 steps the index forward and 0 steps it back; any other value, null included,
     * keeps it unchanged.
     */
    private val nextStatus: Int?

    constructor(fragment: AICourseQuestionFragment, nextStatus: Int?) : super() {
        this.fragment = fragment
        this.nextStatus = nextStatus
    }

    override fun onError(errorData: ErrorData) {
        // The indicator is also dismissed on error, so it does not stay on screen after a failed
        // request.
        fragment.dismissLoading()
        ToastUtil.shortToast(fragment.context, errorData.msg)
    }

    override fun onSubscribe(d: Disposable) {
        fragment.addDisposable(d)
    }

    override fun onNext(t: ResultData<TopicQuestionBean>) {
        // Dismissal happens before the code check, so every response closes the indicator,
        // including rejected ones.
        fragment.dismissLoading()
        if (t.code != 200 || !fragment.isAdded) {
            return
        }
        if (nextStatus == 1) {
            fragment.mCurrentQuestionIndex++
        } else if (nextStatus == 0) {
            fragment.mCurrentQuestionIndex--
        }
        // With five ids, the index reaching 4 and a non-empty stored answer leads to the result
        // request. An unanswered last question, or any earlier one, is shown for answering
        // instead.
        if (fragment.mCurrentQuestionIndex == fragment.mQuestionIdArray.size - 1 && t.data.answer.isNotEmpty()) {
            fragment.getTopicHomeworkResult(fragment.mAICourseWarmupHomeworkId)
        } else {
            fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(
                    arrayListOf(ButtonBean.newButton("下一步", "NEXT"))
            )
            // NEXT stays disabled until answerReady reports a non-empty answer.
            fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).enableButton("NEXT", false)
            // Empty lists are passed, so no earlier answer or image is preloaded in this mode.
            fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setDoQuestionData(fragment,
                    t.data.topic_question, ArrayList(), ArrayList()
            )
            fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setDoQuestionCallback(object : IAICourseDoQuestionCallback {
                override fun answerReady(inDoQuesting: Boolean) {
                    // Answers count only while inDoQuesting is true; calls made outside answering
                    // are ignored.
                    if (inDoQuesting) {
                        if (fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()?.isNotEmpty() == true) {
                            fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view)
                                    .enableButton("NEXT", true)
                            fragment.mQuestionAnswers.clear()
                            fragment.mQuestionAnswers.addAll(fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()
                                    ?: ArrayList())
                        }
                    }
                }

                // Left empty because topic questions here react neither to uploads nor to
                // answer-sheet clicks.
                override fun uploadImageReady() {
                }

                override fun clickQuestion(position: Int?, questionId: String?) {
                }
            })
        }
        // The timer area is reset on both branches, including when the result request was made.
        fragment.requireView().findViewById<FrameLayout>(R.id.aicourse_question_fragment_bottom_timer_box).visibility = View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_bottom_overtime).visibility = View.GONE
        fragment.requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_bottom_timer_countdown_box).visibility = View.VISIBLE
        Glide.with(fragment).asGif().load(R.drawable.xizhi_course_icon_aicourse_question_topic_bottom_timer).into(fragment.requireView().findViewById<ImageView>(R.id.aicourse_question_fragment_bottom_timer_gif))
        // Set before start so the text shows a value before the first tick.
        fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_bottom_timer).text = "20s"
        // The timer runs 20000 ms with 1000 ms ticks. Integer division truncates, so 19950 ms left
        // shows "19s".
        fragment.mCountDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onTick(leftTime: Long) {
                fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_bottom_timer)?.text = "${leftTime / 1000}s"
            }

            // On finish, only the overtime label is shown and the countdown is hidden; nothing is
            // submitted from here.
            override fun onFinish() {
                fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_bottom_overtime).visibility = View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_bottom_timer_countdown_box).visibility = View.GONE
            }
        }.start()
        // The counter is one-based, so index 0 shows "1".
        fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_finish_num).text = (fragment.mCurrentQuestionIndex + 1).toString()
    }
}
