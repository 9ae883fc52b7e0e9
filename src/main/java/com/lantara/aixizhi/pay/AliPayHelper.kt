/*
 * Runs an Alipay payment. setParams stores the order string from CreateOrderResultData, and pay
 * hands it to the SDK's PayTask on a new thread. The result map becomes a PayResult that is posted
 * to a main-looper handler, which maps its status to onPaySucceed, onPayCancel or onPayFail.
 * Because the helper is one lazy shared instance, every caller shares the stored order string, and
 * setParams must run before pay.
 */
package com.lantara.aixizhi.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.lantara.aixizhi.data.pay.CreateOrderResultData
import java.lang.ref.WeakReference

/**
 * 支付宝支付
 */
class AliPayHelper private constructor() : PayHelper() {
    companion object {
        /**
         * SDK_PAY_FLAG messages carry a PayResult; SDK_PAY_ERROR means the pay thread caught an
         * exception and carries no payload.
         */
        const val SDK_PAY_FLAG = 1
        const val SDK_PAY_ERROR = 2
        val instance: AliPayHelper by lazy { AliPayHelper() }

        /**
         * Bound to the main looper, so callbacks run on the main thread whichever thread sent the
         * message; it reaches the helper only through a WeakReference and skips the callback if
         * the helper is gone.
         */
        private class AliPayHelperHandler(aliPayHelper: AliPayHelper) :
            Handler(Looper.getMainLooper()) {

            private val mAliPayHelper: WeakReference<AliPayHelper> = WeakReference(aliPayHelper)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                Log.e("NPL", "handler#" + (Looper.myLooper() == Looper.getMainLooper()))
                when (msg.what) {
                    SDK_PAY_FLAG -> {
                        try {
                            // A null obj, sent when payV2 returned null, fails this cast and is
                            // reported through the catch branch with the exception message.
                            val payResult = msg.obj as PayResult
                            if (TextUtils.isEmpty(payResult.resultStatus)) {
                                mAliPayHelper.get()?.run {
                                    onPayFail("支付失败")
                                }
                            }

                            // Statuses 9000, 8000 and 6004 all count as success and 6001 as
                            // cancel; any other status, including a null or empty one, ends in
                            // onPayFail.
                            when (payResult.resultStatus) {
                                "9000", "8000", "6004" -> {
                                    //支付成功
                                    mAliPayHelper.get()?.run {
                                        onPaySucceed()
                                    }
                                }
                                "6001" -> {
                                    //用户取消
                                    mAliPayHelper.get()?.run {
                                        onPayCancel()
                                    }
                                }
                                else -> {
                                    mAliPayHelper.get()?.run {
                                        onPayFail("支付失败")
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            mAliPayHelper.get()?.run {
                                onPayFail(e.message.toString())
                            }
                        }
                    }
                    SDK_PAY_ERROR -> {
                        mAliPayHelper.get()?.run {
                            onPayFail("支付失败")
                        }
                    }
                }
            }
        }
    }

    private var key: String? = null
    private var mHandler: Handler = AliPayHelperHandler(this)

    override fun pay(activity: Activity, payType: Int) {
        val runnable = Runnable {
            try {
                val alipay = PayTask(activity)
                // payV2 returns its result map directly, so this worker thread waits here until
                // the payment flow ends; if setParams was never called, a null key is passed.
                val result = alipay.payV2(key, true)
                val msg = Message.obtain()
                msg.what = SDK_PAY_FLAG
                msg.obj = if (result != null) {
                    parseMapToPayResult(result)
                } else {
                    null
                }
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                mHandler.sendEmptyMessage(SDK_PAY_ERROR)
            }
        }
        Thread(runnable).start()
    }

    override fun setParams(params: CreateOrderResultData) {
        key = params.alipay
    }

    private fun parseMapToPayResult(payResult: Map<String, String>): PayResult {
        // A key missing from the map leaves that field null; a map holding only resultStatus 9000
        // gives a PayResult with status 9000 and null result and memo.
        val resultStatus = if (payResult.keys.contains("resultStatus")) {
            payResult.get("resultStatus")
        } else null
        val result = if (payResult.keys.contains("result")) {
            payResult.get("result")
        } else null
        val memo = if (payResult.keys.contains("memo")) {
            payResult.get("memo")
        } else null
        return PayResult(resultStatus, result, memo)
    }

    fun isAliPayInstall(context: Context): Boolean {
        // Only checks whether an installed activity handles the alipays scheme; nothing is
        // started.
        var uri = Uri.parse("alipays://platformapi/startApp")
        var its = Intent(Intent.ACTION_VIEW, uri)
        return its.resolveActivity(context.packageManager) != null
    }
}
