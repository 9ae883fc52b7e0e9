/*
 * Sends one answer to the submitSingleQuestionAnswers endpoint under the activity's homework id,
 * and is called as a five-argument function. Each call builds a one-entry request from the timer's
 * elapsed time and the resolved question id. It runs the request on the io scheduler and handles
 * results on the main thread, where the activity's loading dialog is shown for the length of the
 * request.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.bean.SingleQuestionAnswerBean
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.functions.Function5

/**
 *  提交单题答案：按题目id通过 submitSingleQuestionAnswers 接口提交，
 *  提交期间显示加载框，成功后执行回调
 */
class SubmitSingleQuestionAnswersAction(
    private val activity: HomeworkActivity,
    private val duration: Int
) : Function5<Int, ArrayList<String>, ArrayList<String>, Boolean, (() -> Unit)?, Unit> {

    override fun invoke(
        writeQuestionId: Int,
        contentList: ArrayList<String>,
        picturesList: ArrayList<String>,
        isEmpty: Boolean,
        callback: (() -> Unit)?
    ) {
        // The request's duration is read from the timer view at call time and truncated to Int.
        // The constructor's duration instead goes into the answer entry.
        val submitDuration =
            activity.findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                .getCurrentTime().toInt()
        // writeQuestionId serves as an index into mQuestionIdList. A null list or an out-of-range
        // index, such as index 5 of a 3-item list, yields an empty id.
        val questionId = activity.mQuestionIdList?.getOrNull(writeQuestionId) ?: ""
        val bean = SubmitSingleQuestionBean(
            do_homework_duration = submitDuration,
            question = arrayListOf(
                SingleQuestionAnswerBean(
                    questionId,
                    writeQuestionId,
                    contentList,
                    picturesList,
                    duration,
                    isEmpty
                )
            )
        )

        HomeworkHttpServiceManager.homeworkService
            .submitSingleQuestionAnswers(activity.mHomeworkId, bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>() {

                // On failure only the loading dialog is closed, and callback is not run.
                override fun onError(errorData: ErrorData) {
                    activity.dismissLoading()
                }

                // The subscription is handed to the activity through addDisposable before loading
                // is shown.
                override fun onSubscribe(d: Disposable) {
                    activity.addDisposable(d)
                    activity.showLoading()
                }

                // callback, which may be null, runs only after a successful response.
                override fun onNext(t: ResultData<Any>) {
                    activity.dismissLoading()
                    callback?.invoke()
                }
            })
    }

}
