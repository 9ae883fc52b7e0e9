package com.lantara.xizhi_common.bean.user

/**
 * 第三方渠道登录
 */
data class ChannelLoginParam(
    var channel: String?,
    var user_id: String?
)
