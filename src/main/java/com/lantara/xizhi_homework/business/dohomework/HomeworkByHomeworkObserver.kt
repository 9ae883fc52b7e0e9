/*
 * Applies a fetched homework to HomeworkActivity. Subscribing registers the disposable and shows
 * loading. Success copies type, name, index and per-question answers into the activity, starts the
 * timer when doing homework, refreshes the pager adapter and moves the pager to a question. An
 * error shows a toast, and both paths end with dismissLoading. The question ids and answers are
 * rebuilt before notifyDataSetChanged, and the pager position is set only after it, so the pager
 * already knows the new question count.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.bean.HomeworkInfoBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity.PractiseButtonStatus
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity.QuestionAnswerBean
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog
import io.reactivex.disposables.Disposable

internal class HomeworkByHomeworkObserver(
    private val owner: HomeworkByHomeworkCallback
) : BaseObserver<ResultData<HomeworkInfoBean>>() {
    override fun onError(errorData: ErrorData) {
        Toast.makeText(owner.activity, "获取作业信息出错，请稍后再试！", Toast.LENGTH_SHORT).show()
        owner.activity.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        owner.activity.addDisposable(d)
        owner.activity.showLoading()
    }

    override fun onNext(t: ResultData<HomeworkInfoBean>) {
        val data = t.data
        data.run {
            owner.activity.run {
                // Set first because both the timer block and the pager block below branch on
                // mHomeworkType.
                mHomeworkType = type
                mHomeworkName = homework.name ?: ""

                //作业返回对应当前作业的索引
                mCurrentQuestionIndexInPractise = data.index

                // The total shown is the number of history entries, one per pager page.
                findViewById<TextView>(R.id.xizhi_hw_homework_total).text =
                    question_history_list.size.toString()

                when (mInteractType) {
                    "DO_HOMEWORK" -> {
                        findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer).run {
                            // Type 1 counts down from remaining_time (0 when null) against
                            // do_homework_duration. On timeout it reads force_submit and, only if
                            // that is set, shows a non-cancellable dialog whose single button
                            // calls submitHomework.
                            if (mHomeworkType == 1) {
                                setOriginTime(remaining_time ?: 0, do_homework_duration)
                                setListener(object : XizhiTimerView.TimerListener {
                                    override fun onTimeout() {
                                        if (data.homework.force_submit) {
                                            XizhiDialog(context)
                                                .setTitleTv(R.string.examination_time_up)
                                                .setLeftButton("确认", Runnable {
                                                    owner.activity.submitHomework()
                                                })
                                                .highlightLeft()
                                                .setIsCancelable(false)
                                                .show()
                                        }
                                    }

                                    override fun onTick(time: Long) {
                                    }

                                })
                                start(XizhiTimerView.TimerCountMode.COUNT_DOWN, data.homework.force_submit)
                            } else {
                                // Any other type starts the timer from do_homework_duration with
                                // its default mode.
                                setOriginTime(do_homework_duration)
                                start()
                            }

                        }
                    }
                }


                handleView()



                // A fresh list, appended to in history order, so pager position i maps to
                // question_history_list[i].
                mQuestionIdList = arrayListOf()


                //用户已经作答成功的最新题目记录索引
                var lastHistoryIndex = 0
                // lastHistoryIndex ends at the last question with a non-empty answer: saved
                // answers at 0, 2 and 3 give 3, and none give 0. Each bean gets a copy of the
                // saved answers, an empty second list and the recorded duration.
                mUserAnswers = question_history_list.mapIndexed { index, question ->
                    mQuestionIdList?.add(question.question_history_id)

                    if (question.answer.isNotEmpty())
                        lastHistoryIndex = index

                    QuestionAnswerBean(
                        arrayListOf<String>().also { list ->
                            list.addAll(question.answer)
                        },
                        arrayListOf<String>(),
                        question.do_question_duration
                    )
                } as ArrayList<QuestionAnswerBean>


                mHomeworkViewPagerAdapter.notifyDataSetChanged()

                when (mInteractType) {
                    "DO_HOMEWORK" -> {
                        // Type 2 jumps without animation to the server index (0 when null). When
                        // done is 0 the button becomes CANNOT_SUBMIT; otherwise it becomes
                        // ANSWER_CARD on the last page and NEXT elsewhere, so 10 questions at
                        // position 9 give ANSWER_CARD.
                        if (mHomeworkType == 2) {
                            index.run {
                                findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                                    index ?: 0,
                                    false
                                )

                                handlePractiseButton(
                                    if (done == 0) {
                                        PractiseButtonStatus.CANNOT_SUBMIT
                                    } else {
                                        if (findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).currentItem == ((mQuestionIdList?.size
                                                ?: 0) - 1)
                                        ) {
                                            PractiseButtonStatus.ANSWER_CARD
                                        } else {
                                            PractiseButtonStatus.NEXT
                                        }

                                    }
                                )
                            }
                        } else {
                            //设置viewpager2当前看题位置
                            findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                                lastHistoryIndex,
                                false
                            )
                        }
                    }
                    "ANALYSIS" -> {
                        // Analysis opens at the index passed in the intent, or the first question
                        // when it is null.
                        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                            mCurrentAnalysisIndex ?: 0,
                            false
                        )
                    }
                }
            }
        }
        // Runs after every UI step above, so the loading state closes only once the pager is
        // positioned.
        owner.activity.dismissLoading()
    }
}
