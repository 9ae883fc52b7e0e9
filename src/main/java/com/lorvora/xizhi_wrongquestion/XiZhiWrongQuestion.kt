/*
 * Entry points for the wrong-question module: setting up its local data, opening the list screen,
 * and asking the server to create a redo session before routing to the homework screen with the
 * returned questions. The redo request is subscribed on the IO scheduler and observed on the main
 * thread, so the toast, navigation and callback all run on the UI thread.
 */
package com.lorvora.xizhi_wrongquestion

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.business.wrongquestion.WrongQuestionActivity
import com.lorvora.xizhi_wrongquestion.common.dto.CreateWrongQuestionResult
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager
import com.lorvora.xizhi_wrongquestion.util.localdata.LocalDataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object XiZhiWrongQuestion {
    fun init(application: Application) {
        LocalDataManager.init(application)
    }

    fun launchWrongQuestionListPage() {
        AnalysisUtil.onEvent("ClickWrongQuestionRecord")
        ActivityUtils.startActivity(WrongQuestionActivity::class.java)
    }

    /**
     * When filterMap is null the request sends only show_revised=1. callback runs exactly once per
     * completed request, after the navigation or toast on success and after the error toast on
     * failure.
     */
    fun createAndLaunchWrongQuestionRedo(filterMap: Map<String, Any?>? = null, callback: (() -> Unit)? = null, type : String = "WRONG_QUESTION") {
        WrongQuestionHttpServiceManager.mWrongQuestionService.createWrongQuestionRedo(filterMap ?: mapOf("show_revised" to 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<CreateWrongQuestionResult>>() {
                override fun onSubscribe(d: Disposable) {

                }

                // Collects each history entry's question_history_id in the order the server
                // returned them.
                override fun onNext(data: ResultData<CreateWrongQuestionResult>) {
                    val result = data.data
                    val questionIdList : ArrayList<String> = ArrayList()
                    result.questionHistoryList.forEach {
                        questionIdList.add(it.question_history_id)
                    }
                    // Zero collected ids means nothing is left to redo, so the toast is shown
                    // instead of navigating; otherwise the session id and the id list are passed
                    // to the homework route.
                    if (questionIdList.size > 0) {
                        ARouter.getInstance().build("/xizhiaihomework/HomeworkActivity")
                            .withInt("homework_type", 3)
                            .withString("homework_id", result.id)
                            .withString("interact_type", "DO_HOMEWORK")
                            .withStringArrayList("question_id_list", questionIdList)
                            .navigation()
                    } else {
                        ToastUtils.showShort("所有错题都已经订正啦～")
                    }
                    callback?.invoke()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    callback?.invoke()
                }
            })
    }
}
