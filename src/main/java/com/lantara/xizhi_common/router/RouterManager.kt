/*
 * Routes navigation between modules through ARouter path strings. One method opens any registered
 * route with an optional Bundle and a callback on arrival. The other opens the homework screen in
 * analysis mode, filled from an analysis bean.
 */
package com.lantara.xizhi_common.router

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.bean.wrongquestion.XiZhiAnalysisBean

/**
 * 路由管理者
 */
object RouterManager {
    /**
     * 招生页面
     */
    const val ZHAOSHENG="/mainlib/ZhaoShengActivity"

    /**
     * 根据路由打开Activity
     * @param where 路由
     * @param onArrivalBlock 跳转结束的回调
     * @param bundle 参数
     */
    fun launchActivity(where: String, onArrivalBlock: (() -> Unit)?, bundle: Bundle? = null) {
        // Navigation starts from the application context rather than an Activity. The Bundle
        // travels under the key "bundle", so the target screen must read its arguments from that
        // extra.
        ARouter.getInstance()
            .build(where)
            .withBundle("bundle", bundle)
            .navigation(Utils.getApp(), object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    onArrivalBlock?.invoke()
                }
            })
    }

    fun jumpAnalysisActivity(analysisBean:XiZhiAnalysisBean?) {
        // A null bean does nothing, and a null curIndex opens the list at index 0.
        analysisBean?.let {
            ARouter.getInstance().build("/xizhiaihomework/HomeworkActivity")
                .withInt("homework_type", 3)
                .withString("homework_id", it.homeworkId)
                .withString("interact_type", "ANALYSIS")
                .withInt("current_index", it.curIndex?:0)
                .withStringArrayList("question_id_list", it.questionHistoryIds)
                .navigation()
        }

    }

}
