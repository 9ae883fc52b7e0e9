/*
 * Base class for a payment channel: it creates a server order, passes the order data to a
 * subclass, and reports each outcome to one optional PayCallback. Callers get a channel from
 * getPayHelper, register a callback and call createOrder. After onCreateOrderSucceed they call
 * pay, and the subclass reports back through onPaySucceed, onPayFail or onPayCancel.
 * queryPayResult then polls the server, retrying every 2000 ms against a 10 s timer.
 * clearLocalCacheData resets the shared poll state.
 */
package com.lantara.aixizhi.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.lantara.aixizhi.data.member.OrderResultModelData
import com.lantara.aixizhi.data.pay.CancelOrderData
import com.lantara.aixizhi.data.pay.CreateOrderData
import com.lantara.aixizhi.data.pay.CreateOrderResultData
import com.lantara.aixizhi.net.AppNetManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

abstract class PayHelper {

    /**
     * 创建订单
     */
    fun createOrder(payType: Int, packageId: String?) {
        // Runs on an IO thread and delivers results on the main thread.
        AppNetManager.mPayService.createOrder(CreateOrderData(payType, packageId))
            .subscribeOn(Schedulers.io()) //被观察者所在线程
            .observeOn(AndroidSchedulers.mainThread()) //观察者所在线程
            .subscribe(object :

                BaseObserver<ResultData<CreateOrderResultData>>() {
                override fun onNext(response: ResultData<CreateOrderResultData>) {
                    // Code 200 with a null body also counts as a failure and is reported with the
                    // server's message and code.
                    if (response.code == 200 && response.data != null) {
                        orderId = response.data!!.order_id
                        // setParams runs before onCreateOrderSucceed, so the subclass already
                        // holds the pay parameters when the caller reacts by calling pay.
                        setParams(response.data!!)
                        onCreateOrderSucceed(payType)
                    } else {
                        onCreateOrderFail(ErrorData(response.msg, response.code))
                    }
                }


                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(errorData: ErrorData) {
                        onCreateOrderFail(errorData)
                }
            })
    }

    fun setCalback(callback: PayCallback) {
        this.callback = callback
    }

    /**
     * 支付
     * @param activity
     * @param payType
     */
    abstract fun pay(activity: Activity, payType: Int)

    /**
     * 获取支付参数传给子类
     * @param params
     */
    abstract fun setParams(params: CreateOrderResultData)

    /**
     * Null until setCalback is called; until then every notification is dropped.
     */
    private var callback: PayCallback? = null

    /**
     * 创建订单成功，可以进行调起支付界面
     */
    protected open fun onCreateOrderSucceed(payType: Int) {
        callback?.onCreateOrderSucceed(payType)
    }

    /**
     * 创建订单请求失败
     */
    protected open fun onCreateOrderFail(errorData: ErrorData) {
        callback?.onCreateOrderFail(errorData.msg)
    }

    /**
     * 支付成功
     */
    open fun onPaySucceed() {
        callback?.onPaySucceed()
    }

    /**
     * 支付失败
     */
    open fun onPayFail(msg: String) {
        callback?.onPayFail(msg)
    }

    /**
     * 取消支付
     * 通知调用者后，再请求服务端告诉其已经取消支付
     */
    open fun onPayCancel() {
        callback?.onPayCancel()
        // Sends the orderId stored by the last successful createOrder, which is null if none
        // succeeded; the server's answer is ignored.
        payCancelForServer(orderId)
    }

    /**
     * 查询支付数据成功后执行，告诉调用者支付成功，并把数据传给它
     */
    protected open fun onPayResultSucceed(model: Any?) {
        callback?.onPayResultSucceed(model)
    }

    /**
     * 查询支付数据最终失败告诉调用者
     */
    protected open fun onPayResultFail() {
        callback?.onPayResultFail()
    }

    /**
     * Set true when a round ends by timeout or by running out of retries, and stays true until
     * clearLocalCacheData, so later failures return at once without retrying.
     */
    private var isQueryFinish = false

    /**
     * 获取订单id
     */
    fun getOrderid(): String? {
        return orderId
    }

    fun queryPayResult(orderId: String) {
        // Whenever queryCount is 0 on entry, a 10000 ms timer is armed; if it fires before the
        // round has ended, it reports onPayResultFail through the main-thread handler.
        if (queryCount == 0) {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (!isQueryFinish) mHandler.sendEmptyMessage(TYPE_QUERY_TIME_OUT)
                    isQueryFinish = true
                }
            }, 10000)
        }
        AppNetManager.mPayService.payQueryOrder(orderId)
            .subscribeOn(Schedulers.io()) //被观察者所在线程
            .observeOn(AndroidSchedulers.mainThread()) //观察者所在线程
            .subscribe(object :
                BaseObserver<ResultData<OrderResultModelData>>() {
                override fun onNext(response: ResultData<OrderResultModelData>) {
                    // Only status 1 counts as paid, and the whole response wrapper goes to
                    // onPayResultSucceed.
                    if (response.code == 200 && response.data?.status == 1) {
                        onPayResultSucceed(response)
                    } else {
                        queryOrderFail(orderId)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(errorData: ErrorData) {
                    queryOrderFail(orderId)
                }
            })
    }

    private var queryCount = 0

    /**
     * Retries while queryCount is 0 through 4, each after 2000 ms, and the counter rises after
     * each retry is issued. If the first query and five retries all fail, queryCount reaches 5, so
     * the sixth failure resets it, reports onPayResultFail and ends the round.
     */
    private fun queryOrderFail(orderId: String) {
        if (isQueryFinish) {
            return
        }
        if (queryCount <= MAX_RETRY_TIME) {
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    // Checked again because the timeout may end the round during the 2000 ms wait.
                    if (!isQueryFinish) {
                        queryPayResult(orderId)
                        queryCount++
                    }
                }

            }, ONCE_RETRY_TIME.toLong())
        } else {
            queryCount = 0
            onPayResultFail()
            isQueryFinish = true
        }
    }

    /**
     * Every outcome, success or error, is discarded.
     */
    private fun payCancelForServer(orderId: String?) {
        AppNetManager.mPayService.payCancelOrder(CancelOrderData(orderId))
            .subscribeOn(Schedulers.io()) //被观察者所在线程
            .observeOn(AndroidSchedulers.mainThread()) //观察者所在线程
            .subscribe(object :
                BaseObserver<ResultData<NullData>>() {
                override fun onNext(response: ResultData<NullData>) {}
                override fun onSubscribe(d: Disposable) {}
                override fun onError(errorData: ErrorData) {}
            })
    }

    /**
     * 订单id
     */
    private var orderId: String? = null

    private val timer = Timer()

    /**
     * Bound to the main looper, so the timeout raised on the Timer thread is handled on the main
     * thread.
     */
    private var mHandler: PayHelperHandler = PayHelperHandler(this)

    /**
     * 清除本地存储的一些查询数据
     */
    fun clearLocalCacheData() {
        // Call before a new query round; otherwise a finished round leaves isQueryFinish true, and
        // each failure then returns without retrying.
        queryCount = 0
        isQueryFinish = false
    }

    companion object {
        const val WEIXIN_PAY = 1
        const val ALI_PAY = 2

        private const val TYPE_QUERY_TIME_OUT = 1
        private const val MAX_RETRY_TIME = 4
        private const val ONCE_RETRY_TIME = 2000

        private var payType: Int = 1

        /**
         * Returns the shared instance for WEIXIN_PAY (1) or ALI_PAY (2), and null for any other
         * type.
         */
        fun getPayHelper(type: Int): PayHelper? {
            payType = type
            var payHelper: PayHelper? = null
            when (payType) {
                WEIXIN_PAY -> payHelper = WeixinPayHelper.instance
                ALI_PAY -> payHelper = AliPayHelper.instance
            }
            return payHelper
        }

        private class PayHelperHandler(payHelper: PayHelper) :
            Handler(Looper.getMainLooper()) {
            /**
             * Weak reference, so a pending timeout message does not keep the helper reachable.
             */
            private var mPayHelper: WeakReference<PayHelper> = WeakReference<PayHelper>(payHelper)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val helper = mPayHelper.get()
                if (msg.what == TYPE_QUERY_TIME_OUT && helper != null) {
                    helper.onPayResultFail()
                }
            }
        }
    }
}
