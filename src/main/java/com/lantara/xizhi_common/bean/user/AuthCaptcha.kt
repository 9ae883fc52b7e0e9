package com.lantara.xizhi_common.bean.user

/**
 * 获取验证码
 */
data class AuthCaptcha(
    var phone: String?,
    //验证码用途
    var type: String?
)
