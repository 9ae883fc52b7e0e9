package com.lantara.xizhi_common.bean.user

/**
 * 忘记密码，password 为 MD5 后的值
 */
data class AuthPasswordForget(
    var username: String?,
    var password: String?,
    var captcha_code: String?
)
