/*
 * Requests practice questions for a topic id on the IO scheduler. The result is delivered on the
 * main thread to a HomeworkByTopicObserver, which updates the activity held here, and each call
 * starts a separate request.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class HomeworkByTopicCallback(
    val activity: HomeworkActivity
) : (String) -> Unit {
    override fun invoke(topicId: String) {
        HomeworkHttpServiceManager.homeworkService.getHomeworkByTopic(topicId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(HomeworkByTopicObserver(this@HomeworkByTopicCallback))
    }
}
