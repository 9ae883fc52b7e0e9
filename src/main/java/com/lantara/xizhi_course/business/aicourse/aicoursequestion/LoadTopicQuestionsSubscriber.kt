/*
 * Handles the response that loads a topic homework's question list for an
 * AICourseQuestionFragment. It writes the data and ordered question ids into the fragment's shared
 * fields, fills the progress header and starts the timer. It then picks the next step from the
 * saved index: an intro popup at index 0, a direct question load for a later valid index, or
 * fetching the final result.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_course.view.popupwindows.AICourseStageQuestionAnimatorPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable

/**
 * 题目加载
 */
class LoadTopicQuestionsSubscriber(val fragment: AICourseQuestionFragment, val topicHomeworkId: String?) :
    BaseObserver<ResultData<TopicQuestDetailResultBean>>() {
    /**
     * On failure it hides the loading state and shows the server's message as a toast.
     */
    override fun onError(errorData: ErrorData) {
        fragment.dismissLoading()
        ToastUtil.shortToast(fragment.context, errorData.msg)
    }

    /**
     * Hands the subscription to the fragment so it can be disposed together with the fragment's
     * other requests.
     */
    override fun onSubscribe(d: Disposable) {
        fragment.addDisposable(d)
    }

    override fun onNext(t: ResultData<TopicQuestDetailResultBean>) {
        fragment.dismissLoading()
        // Skips all view work when the fragment is no longer added, since requireView would throw.
        if (t.code == 200 && fragment.isAdded) {
            fragment.mTopicHomeworkInfoBean = t.data
            // Clears before refilling so a repeated load doesn't append duplicate ids.
            fragment.mQuestionIdArray.clear()
            fragment.mTopicHomeworkInfoBean?.topic_list?.forEach { topicHomeworkInfo ->
                fragment.mQuestionIdArray?.add(topicHomeworkInfo.id)
            }
            // The saved index is 0-based, so index 2 is shown as "3".
            fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_finish_num).text =
                ((fragment.mTopicHomeworkInfoBean?.index?.index ?: 0) + 1).toString()
            fragment.requireView().findViewById<TextView>(R.id.aicourse_question_fragment_top_question_all_num).text =
                "题/共${fragment.mTopicHomeworkInfoBean?.topic_list?.size ?: 0}题"

            fragment.requireView().findViewById<LinearLayout>(R.id.aicourse_question_fragment_top_question_count).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer)
                .setOriginTime(fragment.mTopicHomeworkInfoBean?.do_homework_duration ?: 0)
            fragment.requireView().findViewById<XizhiTimerView>(R.id.aicourse_question_fragment_top_timer).start()

            fragment.mCurrentQuestionIndex = fragment.mTopicHomeworkInfoBean?.index?.index ?: 0
            val currentQuestionId = fragment.getQuestionId(fragment.mCurrentQuestionIndex)
            // Continues only when an id exists and the index lies in 0..size-1. Otherwise every
            // question is treated as answered.
            if (currentQuestionId != null && fragment.mCurrentQuestionIndex >= 0 && fragment.mCurrentQuestionIndex <= fragment.mQuestionIdArray.size - 1) {
                // At index 0 an animated popup is shown first, and its listener receives this
                // subscriber and the first id.
                if (fragment.mCurrentQuestionIndex == 0) {
                    AICourseStageQuestionAnimatorPopupWindow(
                        fragment.context,
                        TopicHomeworkPopListener(this, currentQuestionId)
                    )
                        .showAtLocation(fragment.activity?.window?.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                } else {
                    // A resumed session at a later index loads that question straight away.
                    fragment.loadTopicQuestion(topicHomeworkId, currentQuestionId)
                }
            } else {//做题完成交卷

                // Requests the result with the fragment's stored warm-up homework id and hides the
                // bottom timer box.
                fragment.getTopicHomeworkResult(fragment.mAICourseWarmupHomeworkId)//获取做题结果

                fragment.requireView()
                    .findViewById<FrameLayout>(R.id.aicourse_question_fragment_bottom_timer_box)
                    .visibility = View.GONE
            }
        }
    }

}
