/*
 * Marks a homepage message as read on the server. readMessage sends the request on an IO thread
 * and handles the result on the main thread. On success it passes the same id to
 * mOnMessageReadListener, and on failure it shows the server's error message in a short toast. The
 * class is open, so subclasses can call readMessage with their own message type and id.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lantara.aixizhi.business.study.bean.ReadHomepageMiddleMessageBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class HomepageMiddleMessageView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    /**
     * Optional; when null, a successful read has no visible effect.
     */
    var mOnMessageReadListener: OnMessageReadListener? = null

    fun readMessage(type: String, id: String) {
        AppNetManager.mAppService.readHomepageMiddleMessage(ReadHomepageMiddleMessageBean(type, id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                // The Disposable is not kept, so nothing in this class cancels a request already
                // sent.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResultData<NullData>) {
                    // Reports the id that was passed in; the response body is not read.
                    mOnMessageReadListener?.onMessageRead(id)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                }

            })
    }

    interface OnMessageReadListener {
        fun onMessageRead(id: String)
    }
}
