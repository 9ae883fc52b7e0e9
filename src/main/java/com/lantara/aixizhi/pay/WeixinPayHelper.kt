/*
 * WeChat channel of PayHelper, kept as one lazily created instance. setParams takes the wx_pay
 * part of the create-order response and copies its appid into the shared
 * ConstantUtil.WX_PAY_APP_ID. pay builds a PayReq from those fields and sends it through an IWXAPI
 * created on first use. A refused send, or an exception while building or sending, goes to
 * onPayFail.
 */
package com.lantara.aixizhi.pay

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lantara.aixizhi.data.pay.CreateOrderResultData
import com.lantara.aixizhi.data.pay.WXPayModelData
import com.lantara.xizhi_common.utils.ConstantUtil

/**
 * 1.根据创建订单请求的响应参数，构造调起微信app所需要的req参数
 * 2.因为微信app调起需要activity实例，所以这里统一一下，要调起微信app的在调用pay(activity)的时候必须把activity实例传进来
 * 3.微信的api的获取可能为空，所以这里封装getIWXApi(activity)方法并做成线程安全的
 */
class WeixinPayHelper private constructor() : PayHelper() {

    /**
     * Null until setParams runs; pay before that sends a request whose fields, apart from
     * packageValue, are null.
     */
    private var mPayParam: WXPayModelData? = null

    companion object {


        /**
         * 微信支付的api
         */
        private var api: IWXAPI? = null


        val instance: WeixinPayHelper by lazy { WeixinPayHelper() }
    }

    /**
     * Synchronized so concurrent first calls create and register one API object; it is then
     * reused, so a later WX_PAY_APP_ID change does not rebuild it.
     */
    @Synchronized
    fun getIWXApi(activity: Activity): IWXAPI? {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, ConstantUtil.WX_PAY_APP_ID, false);
            api?.registerApp(ConstantUtil.WX_PAY_APP_ID)
        }

        return api
    }


    /**
     * 支付
     */
    @Synchronized
    override fun pay(activity: Activity, payType: Int) {


        try {

            val req = PayReq()



            //	以下参数来源于WXPayModel的数据
            req.appId = mPayParam?.appid
            req.partnerId = mPayParam?.partnerid
            req.prepayId = mPayParam?.prepayid
            req.nonceStr = mPayParam?.noncestr
            req.timeStamp = mPayParam?.timestamp
            req.packageValue = "Sign=WXPay"
            req.sign = mPayParam?.sign
            // A false result from sendReq is reported as a pay failure; a null API throws here and
            // is caught below.
            if (!getIWXApi(activity)!!.sendReq(req)) {
                onPayFail("支付失败")
            }
        } catch (e: Exception) {
            onPayFail(e.message.toString())
        }

    }

    /**
     * 设置支付请求所需要的参数
     */

    override fun setParams(params: CreateOrderResultData) {
        mPayParam = params.wx_pay
        // Overwrites the shared app id that getIWXApi reads when it first creates the API.
        ConstantUtil.WX_PAY_APP_ID = mPayParam?.appid ?: ""

    }

    /**
     * 检测微信app是否安装
     */
    fun isInstallWeixin(context: Context): Boolean {
        val packageManager: PackageManager = context.getPackageManager()
        val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            // Checks each installed package name, ignoring case; returns false if none matches.
            if (pn.equals("com.tencent.mm", ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
