/*
 * Applies a topic practice result to HomeworkActivity in the same order as the homework-id path,
 * but without a homework type. It sets name and index, rebuilds question ids and answers, starts
 * the timer, refreshes the pager and then positions it. An error only dismisses loading, with no
 * message shown.
 */
package com.lantara.xizhi_homework.business.dohomework

import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_common.views.XizhiTimerView
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity.PractiseButtonStatus
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity.QuestionAnswerBean
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable

internal class HomeworkByTopicObserver (
    private val owner: HomeworkByTopicCallback
) : BaseObserver<ResultData<TopicQuestDetailResultBean>>() {
    override fun onError(errorData: ErrorData) {
        owner.activity.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        owner.activity.addDisposable(d)
        owner.activity.showLoading()
    }

    override fun onNext(t: ResultData<TopicQuestDetailResultBean>) {
        val data = t.data

        data.run {
            owner.activity.run {
                mHomeworkName = topic_question_answer_homework_name ?: ""
                //练习返回练习选中对应的索引
                mCurrentQuestionIndexInPractise = compatIndex()

                mQuestionIdList = arrayListOf()

                // The old answer list is emptied before the field is pointed at a new one, so any
                // other holder of that list sees it empty.
                mUserAnswers.clear()
                // Ids are appended in topic order, so pager position i is topic_list[i]. Each bean
                // copies that question's answers and adds an empty second list.
                mUserAnswers = topic_list.map { quest ->
                    mQuestionIdList?.add(quest.id)
                    QuestionAnswerBean(
                        arrayListOf<String>().apply { addAll(quest.answer) },
                        arrayListOf<String>(),
                        quest.do_question_duration
                    )
                } as ArrayList<QuestionAnswerBean>

                // The timer starts here for every interact type, in its default mode from
                // do_homework_duration; the homework path starts it only when doing homework.
                findViewById<XizhiTimerView>(R.id.xizhi_hw_homework_timer)
                    .apply {
                        setOriginTime(do_homework_duration)
                        start()
                    }

                handleView()

                mHomeworkViewPagerAdapter.notifyDataSetChanged()

                when (mInteractType) {
                    "DO_HOMEWORK" -> {
                        // Doing homework always jumps to the returned index, or 0 when it is null,
                        // with no fallback to the last answered question.
                        index.run {
                            findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                                index ?: 0,
                                false
                            )

                            // A done value of 0 locks the button as CANNOT_SUBMIT. Otherwise the
                            // last page gives ANSWER_CARD and any earlier page gives NEXT.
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
                    }
                    "ANALYSIS" -> {
                        findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager).setCurrentItem(
                            mCurrentAnalysisIndex ?: 0,
                            false
                        )
                    }
                }


            }
        }
        // Loading closes only after the pager has been positioned.
        owner.activity.dismissLoading()
    }
}
