/*
 * Handles the answer-sheet response. While the request runs a loading indicator is shown; on
 * success it builds an answer-sheet popup from the per-question finished flags and shows it at the
 * bottom. Tapping an item in the popup closes it and jumps the homework pager straight to that
 * question. The submit button posts a sticky state-change event carrying the homework id, then
 * submits the homework. Errors only hide the loading indicator.
 */
package com.lantara.xizhi_homework.business.dohomework

import androidx.viewpager2.widget.ViewPager2
import com.lantara.xizhi_course.bean.AnswerCard
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.answersheet.AnswerRVAdapter
import com.lantara.xizhi_homework.business.answersheet.AnswerSheetPopupWindow
import com.lantara.xizhi_homework.event.ChangeHomeworkStateEvent
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

internal class AnswerCardObserver(private val showAnswerCardImpl: ShowAnswerCardImpl) :
    BaseObserver<ResultData<AnswerCard>>() {

    override fun onSubscribe(d: Disposable) {
        showAnswerCardImpl.activity.showLoading()
        showAnswerCardImpl.activity.addDisposable(d)
    }

    override fun onError(errorData: ErrorData) {
        showAnswerCardImpl.activity.dismissLoading()
    }

    override fun onNext(t: ResultData<AnswerCard>) {
        showAnswerCardImpl.activity.dismissLoading()

        // Holds one Boolean per answer-card entry, in response order; for example [true, false,
        // true] means the second question is unfinished.
        val statusList = ArrayList(t.data.answer_card.map { it.isFinished() })
        // The Boolean argument is true only when no entry is false, so an empty card also counts
        // as all finished.
        showAnswerCardImpl.activity.mAnswerSheetPopupWindow = AnswerSheetPopupWindow(
            showAnswerCardImpl.activity,
            object : AnswerRVAdapter.OnAnswerItemClickListener {
                override fun onAnswerSheetItemClick(position: Int) {
                    showAnswerCardImpl.activity.mAnswerSheetPopupWindow?.dismiss()
                    // Passing false turns off the pager's smooth scroll, so the jump to the chosen
                    // question is immediate.
                    showAnswerCardImpl.activity.findViewById<ViewPager2>(R.id.xizhi_hw_homework_view_pager)
                        .setCurrentItem(position, false)
                }
            },
            object : AnswerSheetPopupWindow.OnAnswerSheetBtnsClickListener {
                override fun onSubmitAnswerSheetBtnClick() {
                    // 使用事件触发作业状态的改变
                    EventBus.getDefault().postSticky(
                        ChangeHomeworkStateEvent().setHomeworkId(
                            showAnswerCardImpl.activity.intent.getStringExtra(
                                "HOMEWORK_ID"
                            )
                        )
                    )
                    showAnswerCardImpl.activity.submitHomework()
                }

                override fun onAnswerSheetBackBtnClick() {
                }
            },
            "",
            !statusList.contains(false),
            statusList
        )
        showAnswerCardImpl.activity.mAnswerSheetPopupWindow?.showBottom()
    }
}
