/*
 * Requests the answer-sheet data for the activity's homework id on the IO scheduler. The result
 * goes to an AnswerCardObserver on the main thread, which shows the popup.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 显示答题卡的具体实现类
 */
internal class ShowAnswerCardImpl(val activity: HomeworkActivity) : () -> Unit {
    override fun invoke() {
        loadAnswerSheet()
    }

    fun loadAnswerSheet() {
        HomeworkHttpServiceManager.homeworkService
            .loadAnswerSheetData(activity.mHomeworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AnswerCardObserver(this))
    }
}
