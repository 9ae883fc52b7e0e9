package com.lantara.xizhi_common.bean.user

/**
 * 第三方取消账号关联
 */
data class AuthSocialDisconnect(
    var provider: String?
)
