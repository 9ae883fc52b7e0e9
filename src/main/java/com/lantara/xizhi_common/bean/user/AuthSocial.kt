package com.lantara.xizhi_common.bean.user

/**
 * 第三方登录账号信息
 */
data class AuthSocial(
    var provider: String?,
    var uid: String?,
    var nickname: String?,
    var mugshot: String?,
    var unionid: String?,
    var homework_id: String?
)
