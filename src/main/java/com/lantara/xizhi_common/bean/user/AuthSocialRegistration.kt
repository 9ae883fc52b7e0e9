package com.lantara.xizhi_common.bean.user

/**
 * 第三方注册：手机号与验证码在外层，第三方账号信息在 social 中
 */
data class AuthSocialRegistration(
    var mobile: String?,
    var captcha_code: String?,
    var social: AuthSocial?
)
