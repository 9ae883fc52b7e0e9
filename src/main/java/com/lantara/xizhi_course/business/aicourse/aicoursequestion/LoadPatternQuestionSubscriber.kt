/*
 * Turns the response to a pattern-question request into the question screen of
 * AICourseQuestionFragment. The fragment holds the state shared here: mCurrentQuestionIndex,
 * mQuestionIdArray, mQuestionAnswers and the disposables, and this observer reads and writes those
 * fields directly. onNext moves the index by nextStatus and passes the question to the do-question
 * view. It also installs a callback that keeps mQuestionAnswers and the NEXT button in step with
 * the user's input, then rebuilds the PREVIOUS/NEXT buttons. Picking a question through the
 * callback starts a new load for its id, using the homeworkId held here.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class LoadPatternQuestionSubscriber : BaseObserver<ResultData<QuestionData>> {
    private val fragment: AICourseQuestionFragment
    /**
     * A value of 1 steps the index forward by one and 0 steps it back by one; null or any other
     * value leaves the index where it is.
     */
    private val nextStatus: Int?
    private val homeworkId: String?


    constructor(fragment: AICourseQuestionFragment, nextStatus: Int?, homeworkId: String?) : super() {
        this.fragment = fragment
        this.nextStatus = nextStatus
        this.homeworkId = homeworkId
    }

    /**
     * Only a toast is shown, so the index, the collected answers and the views stay as the
     * previous load left them.
     */
    override fun onError(errorData: ErrorData) {
        ToastUtil.shortToast(fragment.context, errorData.msg)
    }

    override fun onSubscribe(d: Disposable) {
        fragment.addDisposable(d)
    }

    override fun onNext(t: ResultData<QuestionData>) {
        // This returns before the index moves, so a failed or late response changes neither the
        // counter nor any view.
        if (t.code != 200 || !fragment.isAdded) {
            return
        }
        // The index moves only after a successful response. For example, index 2 with nextStatus 1
        // becomes 3, and the counter below then shows 4.
        if (nextStatus == 1) {
            fragment.mCurrentQuestionIndex++
        } else if (nextStatus == 0) {
            fragment.mCurrentQuestionIndex--
        }
        fragment.mCurrentQuestionBean = t.data
        // When data is null, the view receives a null question and empty answer and image lists.
        fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setDoQuestionData(fragment,
                t.data?.question, t.data?.answer ?: ArrayList(), t.data?.user_subject_answer_images ?: ArrayList())
        // The list is seeded from the server's stored answer, so a question answered earlier
        // already counts as answered.
        fragment.mQuestionAnswers.clear()
        fragment.mQuestionAnswers.addAll(t.data?.answer ?: ArrayList())
        fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).setDoQuestionCallback(object : IAICourseDoQuestionCallback {
            // inDoQuesting is not checked in this mode. An empty answer from the view leaves both
            // the NEXT button and the stored list unchanged, so only a non-empty answer replaces
            // mQuestionAnswers.
            override fun answerReady(inDoQuesting: Boolean) {
                if (fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()?.isNotEmpty() == true) {
                    fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view)
                            .enableButton("NEXT", true)
                    fragment.mQuestionAnswers.clear()
                    fragment.mQuestionAnswers.addAll(fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()
                            ?: ArrayList())
                }
            }

            // Handles an upload the same way answerReady does, so a question answered only by
            // image also enables NEXT.
            override fun uploadImageReady() {
                if (fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()?.isNotEmpty() == true) {
                    fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view)
                            .enableButton("NEXT", true)
                    fragment.mQuestionAnswers.clear()
                    fragment.mQuestionAnswers.addAll(fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box)?.getQuestionAnswer()
                            ?: ArrayList())
                }
            }

            // A null position counts as 0. The id must match the entry at that position, so an
            // out-of-range position or a mismatched id does nothing. For example, position 3 with
            // five ids and a matching id sets the index to 3 and reloads.
            override fun clickQuestion(position: Int?, questionId: String?) {
                (position ?: 0).let {
                    if (it >= 0 && it < fragment.mQuestionIdArray.size) {
                        if (TextUtils.equals(fragment.mQuestionIdArray[it], questionId)) {
                            fragment.isAnswerSheetShowing = false
                            fragment.mCurrentQuestionIndex = position ?: 0
                            // These steps put back the question layout: the result box is hidden
                            // and the answer-sheet card, counter and timer are shown again.
                            fragment.requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_main_box).background = null
                            fragment.requireView().findViewById<AICourseQuestionDoQuestionView>(R.id.aicourse_question_fragment_do_question_box).visibility = View.VISIBLE
                            fragment.requireView().findViewById<AICourseQuestionResultView>(R.id.aicourse_question_fragment_result_box).visibility = View.GONE
                            fragment.requireView().findViewById<RelativeLayout>(R.id.aicourse_question_fragment_bottom_answer_sheet_card).visibility = View.VISIBLE
                            fragment.requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility = View.VISIBLE
                            fragment.requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).visibility = View.VISIBLE
                            fragment.loadPatternQuestion(homeworkId, fragment.mQuestionIdArray[fragment.mCurrentQuestionIndex])
                        }
                    }
                }
            }
        })
        // The buttons are rebuilt on every load, so any enabled state from the previous question
        // is reset.
        val buttonBeans = ArrayList<ButtonBean>()
        ButtonBean.newButton("上一步", "PREVIOUS").let { buttonBeans.add(it) }
        ButtonBean.newButton("下一步", "NEXT").let { buttonBeans.add(it) }
        fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).resetButtson(buttonBeans)
        // PREVIOUS is hidden only on the first question (index 0).
        if (fragment.mCurrentQuestionIndex == 0) {
            fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).setButtonVisiable("PREVIOUS", false)
        } else {
            fragment.requireView().findViewById<XizhiCorpusButtonView>(R.id.aicourse_question_fragment_bottom_corpus_button_view).setButtonVisiable("PREVIOUS", true)
        }

        // The counter is one-based, so index 0 displays "1".
        fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_finish_num).text = (fragment.mCurrentQuestionIndex + 1).toString()

    }
}
