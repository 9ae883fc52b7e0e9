/*
 * Observes a single-question submit started by a SubmitTopicAnswersAction. It shows loading and
 * registers the subscription with that action's activity, then hides loading on error or success.
 * The optional then callback runs only after a successful response.
 */
package com.lantara.xizhi_homework.business.dohomework

import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable

class SubmitQuestionObserver(
    private val request: SubmitTopicAnswersAction,
    private val then: (() -> Unit)?
) :
    BaseObserver<ResultData<Any>>() {
    override fun onError(errorData: ErrorData) {
        request.activity.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        request.activity.addDisposable(d)
        request.activity.showLoading()
    }

    override fun onNext(t: ResultData<Any>) {
        request.activity.dismissLoading()
        then?.invoke()
    }
}
