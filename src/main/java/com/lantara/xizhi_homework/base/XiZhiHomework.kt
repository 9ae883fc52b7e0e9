/*
 * Routes a user's homework record to the screen that matches its type and status. The
 * UserHomeworkData overload of launchHomeworkPage makes that choice synchronously and starts an
 * activity from the current top activity. The String overload first fetches the record by id on an
 * io thread, then passes it to that same overload on the main thread. launchHomeworkListPage only
 * opens the list screen and touches no record.
 */
package com.lantara.xizhi_homework.base

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.business.exam.ExamCoverActivity
import com.lantara.xizhi_homework.business.homeworklist.HomeworkListActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object XiZhiHomework {

    fun launchHomeworkListPage() {
        ActivityUtils.startActivity(HomeworkListActivity::class.java)
    }

    /**
     * Type 1 is split three ways by status, while type 2 and any other type open HomeworkActivity
     * for status 0 or 1 (mode 2 or mode 0). Every other status, for every type, opens
     * AnswerSheetResultActivity.
     */
    fun launchHomeworkPage(userHomeworkData: UserHomeworkData) {
        // Every intent below uses this top activity as its context, so an activity must already be
        // on screen when this runs.
        val activity = ActivityUtils.getTopActivity()
        when {
            // 考试
            userHomeworkData.type == 1 -> {
                when {
                    // 开始考试
                    userHomeworkData.status == 0 -> {
                        val intent = Intent(activity, ExamCoverActivity::class.java)
                        intent.putExtra("homeworkId", userHomeworkData.id)
                        intent.putExtra("title", userHomeworkData.homework?.name)
                        intent.putExtra("homeworkTotalScore", userHomeworkData.homework_total_score)
                        // Integer division by 60 drops any remainder: 5400 gives 90, and 59 gives
                        // 0. A missing duration also gives 0.
                        intent.putExtra("duration", (userHomeworkData.duration ?: 0) / 60)
                        // start_time is multiplied by 1000, so it is handled in seconds and sent
                        // in milliseconds. A missing homework or start time sends 0.
                        intent.putExtra(
                            "startTime", (userHomeworkData.homework?.start_time
                                ?: 0L) * 1000
                        )
                        // A deadline is computed only when force_submit is exactly true. Example:
                        // start_time 1000 and duration 3600 give 1000000 + 3600000 = 4600000 ms.
                        // When force_submit is false or null, 0L is sent.
                        intent.putExtra(
                            "endTime", if (userHomeworkData.homework?.force_submit == true) {
                                ((userHomeworkData.homework?.start_time
                                    ?: 0L) * 1000) + ((userHomeworkData.duration ?: 0) * 1000)
                            } else {
                                0L
                            }
                        )
                        intent.putExtra("detail", userHomeworkData.homework_score_list)
                        activity.startActivity(intent)
                    }
                    // 继续考试
                    userHomeworkData.status == 1 -> {
                        // Status 1 skips the cover screen and reopens the exam directly in
                        // HomeworkActivity with mode 1.
                        HomeworkActivity.homework(activity, 1, userHomeworkData.id)
                    }
                    else -> {
                        // The result screen reads the uppercase extras HOMEWORK_ID and
                        // HOMEWORK_NAME, not the keys sent to the cover screen.
                        val intent = Intent(activity, AnswerSheetResultActivity::class.java)
                        intent.putExtra("HOMEWORK_ID", userHomeworkData.id)
                        intent.putExtra("HOMEWORK_NAME", userHomeworkData.homework?.name)
                        ActivityUtils.startActivity(intent)
                    }
                }
            }

            userHomeworkData.type == 2 -> {
                when {
                    userHomeworkData.status == 0 || userHomeworkData.status == 1 -> {
                        // Unlike type 1, statuses 0 and 1 are handled the same way here, with no
                        // cover screen.
                        HomeworkActivity.homework(activity, 2, userHomeworkData.id)
                    }
                    else -> {
                        val intent = Intent(activity, AnswerSheetResultActivity::class.java)
                        intent.putExtra("HOMEWORK_ID", userHomeworkData.id)
                        intent.putExtra("HOMEWORK_NAME", userHomeworkData.homework?.name)
                        ActivityUtils.startActivity(intent)
                    }
                }
            }


            else -> {
                when {
                    // Any type other than 1 or 2 lands in this branch and opens with mode 0.
                    userHomeworkData.status == 0 || userHomeworkData.status == 1 -> {
                        HomeworkActivity.homework(
                            activity,
                            0,
                            userHomeworkData.id
                        )
                    }
                    else -> {
                        val intent = Intent(activity, AnswerSheetResultActivity::class.java)
                        intent.putExtra("HOMEWORK_ID", userHomeworkData.id)
                        intent.putExtra("HOMEWORK_NAME", userHomeworkData.homework?.name)
                        ActivityUtils.startActivity(intent)
                    }
                }
            }
        }
    }

    fun launchHomeworkPage(homeworkId: String) {
        // The request is subscribed on Schedulers.io and observed on the main thread, so
        // navigation in onNext runs on the UI thread.
        HomeworkHttpServiceManager.homeworkService.getHomeworkById(homeworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<UserHomeworkData>>() {
                override fun onNext(t: ResultData<UserHomeworkData>) {
                    val homeworkData = t.data
                    // The fetched record goes through the same type and status routing as a record
                    // passed in directly.
                    launchHomeworkPage(homeworkData)
                }

                override fun onError(errorData: ErrorData) {
                    // On failure, only a short toast with the server message is shown, and no
                    // screen is opened.
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

}
