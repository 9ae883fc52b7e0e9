package com.lantara.xizhi_common.bean.user

/**
 * 手机号与验证码
 */
data class UserUsername(
    var username: String?,
    var captcha_code: String?
)
