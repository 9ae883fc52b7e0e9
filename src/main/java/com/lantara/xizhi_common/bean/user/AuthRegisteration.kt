package com.lantara.xizhi_common.bean.user

/**
 * 用户注册
 */
data class AuthRegisteration(
    var phone: String?,
    var password: String?,
    var invite_code: String?,
    var captcha_code: String?
)
