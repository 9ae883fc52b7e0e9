package com.lantara.xizhi_common.bean.user

/**
 * 重置密码，password 为 MD5 后的值
 */
data class AuthPasswordReset(
    var password: String?,
    var captcha_code: String?
)
