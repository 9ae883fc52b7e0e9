package com.lantara.xizhi_common.bean.user

/**
 * 更换手机号：新手机号，旧手机号的验证码与新手机号的验证码
 */
data class UpdateUserPhoneNumberBean(
    var username: String?,
    var old_captcha_code: String?,
    var captcha_code: String?
)
