/*
 * Receives the results that WeChat sends back after a share request, shows a toast for the
 * outcome, then closes. A fresh launch and a reused instance both pass their intent to the same
 * IWXAPI handler, and that handler calls back onResp.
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
import com.lantara.xizhi_common.share.SocialShareUtil
import com.lantara.xizhi_common.utils.ToastUtil

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    // 微信API
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initApi()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest delivery, so later reads of intent see
        // this intent and not the launch intent.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    private fun initApi() {
        wxApi = SocialShareUtil.getWXAPI(this)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_COMM -> {
                    //错误
                    ToastUtil.shortToast(this, "分享失败")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    //用户取消
                    ToastUtil.shortToast(this, "取消分享")
                }
                BaseResp.ErrCode.ERR_OK -> {
                    //正常返回
                    ToastUtil.shortToast(this, "分享成功")
                }
            }
        }
        // Finishes after every response, including null ones, other command types and unlisted
        // error codes, which show no toast.
        finish()
    }

    override fun onReq(baseReq: BaseReq?) {
    }
}
