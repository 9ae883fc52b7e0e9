/*
 * Sends one answer to the submitTopicAnswers endpoint, putting the homework id inside the request
 * body rather than passing it as a separate argument. The answer entry carries a null question id,
 * so only writeQuestionId identifies the question, alongside the per-question duration given to
 * the constructor.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.bean.SingleQuestionAnswerBean
import com.lantara.xizhi_course.bean.SubmitSingleQuestionBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.functions.Function5

/**
 *  提交单题答案：随作业id及计时器时长一起，通过 submitTopicAnswers 接口提交
 */
class SubmitTopicAnswersAction(val activity: HomeworkActivity, private val duration: Int) :
    Function5<Int, ArrayList<String>, ArrayList<String>, Boolean, (() -> Unit)?, Unit> {

    override fun invoke(
        writeQuestionId: Int,
        contentList: ArrayList<String>,
        picturesList: ArrayList<String>,
        isEmpty: Boolean,
        callback: (() -> Unit)?
    ) {
        // The timer's elapsed time is read when the call is made. The request runs on the io
        // scheduler and delivers on the main thread. Result handling is passed to
        // SubmitQuestionObserver together with this action and the callback, and no loading dialog
        // is shown here.
        HomeworkHttpServiceManager.homeworkService
            .submitTopicAnswers(
                SubmitSingleQuestionBean(
                    activity.mHomeworkId,
                    activity.findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                        .getCurrentTime().toInt(),
                    arrayListOf(
                        SingleQuestionAnswerBean(
                            null,
                            writeQuestionId,
                            contentList,
                            picturesList,
                            duration,
                            isEmpty
                        )
                    )
                )
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SubmitQuestionObserver(this, callback)
            )
    }

}
