/*
 * Fetches a homework's details by id on the IO scheduler. The result is delivered on the main
 * thread to a HomeworkByHomeworkObserver, which updates the activity held here.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 根据作业id获取作业详情
 */

internal class HomeworkByHomeworkCallback(
    val activity: HomeworkActivity
) : (String) -> Unit {
    /**
     * Each call starts its own request, and the observer hands that subscription to the activity
     * through addDisposable.
     */
    override fun invoke(homeworkId: String) {
        HomeworkHttpServiceManager.homeworkService.getHomeworkByHomework(homeworkId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(HomeworkByHomeworkObserver(this@HomeworkByHomeworkCallback))
    }
}
