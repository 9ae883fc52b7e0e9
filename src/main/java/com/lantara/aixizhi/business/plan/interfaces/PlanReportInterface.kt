/*
 * Exposes a plan id and two actions to JavaScript in a web view: page script reads the id through
 * getPlanId, and close or share calls are forwarded to the optional callback.
 */
package com.lantara.aixizhi.business.plan.interfaces

import android.webkit.JavascriptInterface

class PlanReportInterface(plan_id: String?, callback: IStudyPlanFinishCallback?) {
    private var mPlanId = plan_id
    private var mCallback = callback

    @JavascriptInterface
    fun getPlanId(): String? {
        return mPlanId
    }

    @JavascriptInterface
    fun openShare(title: String?) {
        mCallback?.onClickOpenShare(title)
    }

    @JavascriptInterface
    fun close() {
        mCallback?.onClickClose()
    }

    /**
     * Android runs these methods on the web view's JavaScript thread, not the main thread, so UI
     * work must be posted.
     */
    interface IStudyPlanFinishCallback{

        /**
         * 关闭回调
         */
        fun onClickClose()

        /**
         * 打开分享活动页回调
         */
        fun onClickOpenShare(title: String?)

    }
}
