package com.lantara.xizhi_common.bean.user

/**
 * 账号密码登录
 */
data class AuthLogin(
    var username: String?,
    var password: String?
)
