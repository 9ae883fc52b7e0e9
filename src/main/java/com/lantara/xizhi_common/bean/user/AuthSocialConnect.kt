package com.lantara.xizhi_common.bean.user

/**
 * 第三方关联账号
 */
data class AuthSocialConnect(
    var provider: String?,
    var unionid: String?,
    var uid: String?,
    var nickname: String?,
    var mugshot: String?
)
