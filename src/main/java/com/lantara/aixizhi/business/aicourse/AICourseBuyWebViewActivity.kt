/*
 * Hosts a course purchase web page and connects its JavaScript to native WeChat and Alipay
 * payment. The page calls the JavascriptInterface methods: payWx and payAli pass a trade number,
 * which is exchanged for signed payment parameters through AppNetManager.mPayService on an IO
 * thread before the matching payment app is launched. WeChat outcomes return through the
 * PayCallback methods once mHelper has registered this activity. Alipay outcomes return as
 * messages from a worker thread to mHandler. Both paths end in paySuccess, payFail or payCancel,
 * which show a toast and call back into the page through mWebView.
 */
package com.lantara.aixizhi.business.aicourse

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tianshaokai.mathkeyboard.utils.FileUtil
import com.lantara.aixizhi.data.pay.AliPayBaseModelData
import com.lantara.aixizhi.data.pay.WXPayBaseModelData
import com.lantara.aixizhi.data.pay.WXPayModelData
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.pay.AliPayHelper
import com.lantara.aixizhi.pay.PayCallback
import com.lantara.aixizhi.pay.PayHelper
import com.lantara.aixizhi.pay.PayResult
import com.lantara.aixizhi.pay.WeixinPayHelper
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.utils.AppStoreUtil
import com.lantara.xizhi_common.utils.ConstantUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.WXUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Implements PayCallback so the PayHelper created in the request observers can report results
 * here; only the success, fail and cancel callbacks reach the page.
 */
class AICourseBuyWebViewActivity : BaseWebViewActivity(), PayCallback {


    /**
     * Replaced with a new helper on each successful parameter fetch, and this activity is
     * registered on it as the callback before payment starts.
     */
    private var mHelper: PayHelper? = null
    /**
     * Bound to the main looper, so Alipay results posted from the worker thread are handled on the
     * UI thread where the WebView can be touched.
     */
    private val mHandler = AliPayHandler(this)

    override fun onCreateOrderSucceed(payType: Int) {

    }

    override fun onCreateOrderFail(errMsg: String) {

    }

    /**
     * Forwards to the same page notifications as the Alipay handler, so the page sees one set of
     * outcomes whichever payment app was used.
     */
    override fun onPaySucceed() {
        paySuccess()
    }

    override fun onPayFail(msg: String) {
        payFail(msg)
    }

    override fun onPayCancel() {
        payCancel("取消支付")

    }

    override fun onPayResultFail() {

    }

    override fun onPayResultSucceed(model: Any?) {

    }

    companion object {
        /**
         * Only url is required; callers that omit title or uiStyle get the defaults. ActivityUtils
         * starts the activity without a Context argument being passed in.
         */
        fun start(
            title: String = "悉之AI家教",
            url: String,
            uiStyle: String = "UI_STYLE_NORMAL"
        ) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("web_url", url)
            bundle.putString("UI_STYLE", uiStyle)
            ActivityUtils.startActivity(bundle, AICourseBuyWebViewActivity::class.java)
        }
    }


    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun getUserInfo(any: Any?) {
        // JavascriptInterface methods are called on a WebView background thread, while loadUrl
        // must run on the UI thread, hence the switch.
        runOnUiThread {
            // 向页面回传用户 token 与平台
            val dataMap = HashMap<String, String>()
            // The string template turns a null token into the text "null" rather than dropping the
            // key.
            dataMap["token"] = "${UserManager.getToken()}"
            dataMap["platform"] = "Android"
            // The map is serialized and inlined as an object literal, e.g.
            // XzPaymentSendUserInfo({"token":"abc","platform":"Android"}); the incoming argument
            // is ignored.
            mWebView.loadUrl("javascript:XzPaymentSendUserInfo(${GsonUtils.toJson(dataMap)})")
        }
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun openWechat(any: Any?) {
        runOnUiThread {
            //启动或者下载微信
            WXUtil.openWXScaner(this)
        }

    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun saveQRCode(json: String) {

        runOnUiThread {
            // Without a "url" key nothing happens and no toast is shown.
            val dataMap = GsonUtils.fromJson(
                json,
                HashMap::class.java
            ) as MutableMap<String, Any?>
            if (dataMap.containsKey("url")) {
                val url: Any? = dataMap["url"]
                // The toast is shown only after onResourceReady has saved the bitmap, so a failed
                // load gives the user no message.
                Glide.with(this).asBitmap().load(url)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            FileUtil.saveImageToGallery(this@AICourseBuyWebViewActivity, resource)
                            ToastUtil.shortToast(
                                this@AICourseBuyWebViewActivity,
                                "图片已保存至相册~"
                            )
                        }
                    })
            }
        }
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun payWx(json: String) {
        // Parsing runs on the bridge thread; getWXPayParams switches to the UI thread itself. A
        // string tradeNo passes through unchanged, while a JSON number comes out in Gson's Double
        // form, e.g. 12345 becomes "12345.0".
        val dataMap = GsonUtils.fromJson(
            json,
            HashMap::class.java
        ) as MutableMap<String, Any?>
        if (dataMap.containsKey("tradeNo")) {
            val tradeNo: String = dataMap["tradeNo"].toString()
            getWXPayParams(tradeNo)
        }

    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun payAli(json: String) {
        // Same parsing rules as payWx, routed to the Alipay request instead.
        val dataMap = GsonUtils.fromJson(
            json,
            HashMap::class.java
        ) as MutableMap<String, Any?>
        if (dataMap.containsKey("tradeNo")) {
            val tradeNo: String = dataMap["tradeNo"].toString()
            getAliPayParams(tradeNo)
        }

    }

    /**
     * The close button becomes visible once any page in the WebView has finished loading.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        setWebviewTitle(view?.title)
        closeButton.visibility = View.VISIBLE
        return

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        setWebviewTitle(title)
        return

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        setWebviewTitle(view?.title)
        return

    }


    // 按订单号获取微信支付参数并调起微信支付
    @SuppressLint("CheckResult")
    private fun getWXPayParams(orderId: String) {
        // Loading is shown before the request and dismissed in both onNext and onError; the
        // subscription is handed to addDisposable.
        runOnUiThread {
            showLoading()
            AppNetManager.mPayService
                .getWXPayParamsByOrderId(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<WXPayBaseModelData>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Any reply other than code 200 with wx_pay present only dismisses loading;
                    // the page receives no notification.
                    override fun onNext(t: ResultData<WXPayBaseModelData>) {
                        dismissLoading()
                        //支付
                        if (t.code == 200 && t.data!!.wx_pay != null) {
                            // The callback must be registered before WeChat is launched, or the
                            // later result would not reach onPaySucceed, onPayFail or onPayCancel.
                            mHelper = PayHelper.getPayHelper(1)
                            mHelper?.setCalback(this@AICourseBuyWebViewActivity)

                            val wxApi = WeixinPayHelper.instance
                                .getIWXApi(this@AICourseBuyWebViewActivity)
                            // Payment is abandoned only when both the SDK check and the helper
                            // check report WeChat missing; the user is prompted to install and the
                            // page is told the payment was cancelled.
                            if (wxApi != null) {
                                if (!wxApi.isWXAppInstalled && !WeixinPayHelper.instance
                                        .isInstallWeixin(this@AICourseBuyWebViewActivity)
                                ) {
                                    AppStoreUtil.notifyInstallWX(this@AICourseBuyWebViewActivity)
                                    payCancel("支付已取消！")
                                    return
                                }
                            }
                            try {
                                val payModel: WXPayModelData? = t.data!!.wx_pay
                                val payReq = PayReq()
                                payReq.appId = payModel?.appid
                                payReq.partnerId = payModel?.partnerid
                                payReq.prepayId = payModel?.prepayid
                                payReq.nonceStr = payModel?.noncestr
                                payReq.timeStamp = payModel?.timestamp
                                // The package value is the fixed string WeChat app pay expects;
                                // all other fields are copied from the server's signed response.
                                payReq.packageValue = "Sign=WXPay"
                                payReq.sign = payModel?.sign
                                val api = WXAPIFactory.createWXAPI(
                                    this@AICourseBuyWebViewActivity,
                                    ConstantUtil.WX_PAY_APP_ID,
                                    false
                                )

                                api?.registerApp(ConstantUtil.WX_PAY_APP_ID)
                                // A true return only means the request reached WeChat; the actual
                                // outcome arrives later through the PayCallback methods.
                                val isSend = api.sendReq(payReq)
                                if (!isSend) {
                                    payFail("支付失败~")
                                }
                            } catch (e: Exception) {
                                // The exception message becomes the toast text, so an exception
                                // without a message shows "null".
                                onPayFail(e.message.toString())
                            }
                            return
                        }
                    }

                    // Network errors only show a toast; the page is not notified.
                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        ToastUtil.shortToast(this@AICourseBuyWebViewActivity, errorData.msg)
                    }
                })

        }
    }

    @SuppressLint("CheckResult")
    private fun getAliPayParams(orderId: String) {
        runOnUiThread {
            showLoading()
            AppNetManager.mPayService
                .getAliPayParamsByOrderId(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<AliPayBaseModelData>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<AliPayBaseModelData>) {

                        dismissLoading()

                        //支付
                        if (t.code == 200 && t.data!!.alipay != null) {
                            val orderInfo = t.data!!.alipay
                            // An empty order string stops here silently, with loading already
                            // dismissed.
                            if (orderInfo == null || orderInfo.isEmpty()) {
                                return
                            }

                            mHelper = PayHelper.getPayHelper(2)
                            mHelper?.setCalback(this@AICourseBuyWebViewActivity)

                            if (!AliPayHelper.instance
                                    .isAliPayInstall(this@AICourseBuyWebViewActivity)
                            ) {
                                dismissLoading()
                                AppStoreUtil.notifyInstallAliPay(this@AICourseBuyWebViewActivity)
                                payCancel("支付已取消！")
                                return
                            }

                            // PayTask.payV2 blocks until the user leaves Alipay, so it runs on a
                            // separate thread; true lets the SDK show its own loading indicator.
                            val payRunnable = Runnable {
                                try {
                                    // 构造PayTask 对象

                                    val alipay = PayTask(this@AICourseBuyWebViewActivity)
                                    // 调用支付接口
                                    val result =
                                        alipay.payV2(t.data!!.alipay, true)
                                    // what 1 carries the parsed PayResult, or null; what 2 signals
                                    // that payV2 threw.
                                    val msg = Message.obtain()
                                    msg.what = 1
                                    // With a null result, the handler's cast to PayResult throws,
                                    // which is caught there and reported as "支付失败~".
                                    msg.obj = if (result != null) {
                                        parseMapToPayResult(result)
                                    } else {
                                        null
                                    }  //Map<String, String>类型转化成PayResult对象
                                    mHandler.sendMessage(msg)
                                } catch (e: Exception) {
                                    mHandler.sendEmptyMessage(2)
                                }

                            }
                            val payThread = Thread(payRunnable)
                            payThread.start()
                        }
                    }

                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        ToastUtil.shortToast(
                            this@AICourseBuyWebViewActivity,
                            errorData.msg
                        )
                    }
                })

        }
    }

    private fun paySuccess() {
        ToastUtil.shortToast(this, "支付成功！")
        // The page must define XzPaymentSuccess, XzPaymentFail and XzPaymentCancel, since these
        // three helpers call them by name.
        mWebView.loadUrl("javascript:XzPaymentSuccess()")
    }

    private fun payFail(msg: String) {
        ToastUtil.shortToast(this, msg)
        mWebView.loadUrl("javascript:XzPaymentFail()")

    }

    private fun payCancel(msg: String) {
        ToastUtil.shortToast(this, msg)
        mWebView.loadUrl("javascript:XzPaymentCancel()")
    }

    /**
     * Missing keys become null fields, e.g. {"resultStatus":"9000"} gives PayResult("9000", null,
     * null).
     */
    private fun parseMapToPayResult(payResult: Map<String, String>): PayResult {
        val resultStatus = if (payResult.keys.contains("resultStatus")) payResult["resultStatus"] else null
        val resultInfo = if (payResult.keys.contains("result")) payResult["result"] else null
        val memo = if (payResult.keys.contains("memo")) payResult["memo"] else null
        return PayResult(resultStatus, resultInfo, memo)
    }

    /**
     * Holds the activity only weakly, so a pending payment message does not keep a closed activity
     * alive; when get() returns null the result is dropped without notice.
     */
    class AliPayHandler (tag: AICourseBuyWebViewActivity) :
        Handler(Looper.getMainLooper()) {
        private val mAliPayHandler =
            WeakReference<AICourseBuyWebViewActivity>(tag)  //持有目标Activity的弱引用

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("NPL","handler#${Looper.myLooper() == Looper.getMainLooper()}")
            when (msg.what) {
                1 -> {
                    try {
                        val payResult = msg.obj as PayResult
                        // An empty status calls payFail here, and because no branch below matches,
                        // it reaches the payFail after the when as well, so the page is told
                        // twice.
                        if (TextUtils.isEmpty(payResult.resultStatus)) {
                            mAliPayHandler.get()?.payFail("支付失败，支付返回状态为null！")
                        }
                        // "9000", "8000" and "6004" report success, "6001" reports cancel, and any
                        // other status, e.g. "4000", falls through to payFail.
                        when (payResult.resultStatus) {
                            "9000", "8000", "6004" -> {
                                // 这些状态按支付成功处理
                                mAliPayHandler.get()?.paySuccess()
                                return
                            }
                            "6001" -> {
                                mAliPayHandler.get()?.payCancel("取消了支付~")
                                return
                            }
                        }

                        mAliPayHandler.get()?.payFail("支付失败~")

                    } catch (e: Exception) {
                        mAliPayHandler.get()?.payFail("支付失败~")
                    }

                }
                // Sent only from the worker's catch block when building or sending the Alipay
                // request threw.
                2 -> mAliPayHandler.get()
                    ?.payFail("支付宝订单解析异常，支付失败~")
            }
        }
    }
}
