/*
 * Receives WeChat payment results, forwards them to a PayHelper, then closes. onCreate assigns the
 * helper before the launch intent is handed to IWXAPI, so onResp never sees an unassigned helper.
 * onNewIntent reuses both objects for later deliveries.
 */
package com.lantara.aixizhi.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.lantara.aixizhi.pay.PayHelper
import com.lantara.aixizhi.pay.WeixinPayHelper

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null
    private var helper: PayHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initApi()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    private fun initApi() {
        helper = PayHelper.getPayHelper(1)
        wxApi = WeixinPayHelper.instance.getIWXApi(this)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {

        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    helper?.onPaySucceed()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    helper?.onPayCancel()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                  // 错误
                    helper?.onPayFail(baseResp.errStr)
                }
                else -> {
                    helper?.onPayFail("支付失败！")
                }
            }
            // finish runs only for payment responses, so a null or non-payment response leaves the
            // activity open.
            finish()
        }
    }


    override fun onReq(baseReq: BaseReq?) {

    }
}
