package com.lantara.xizhi_common.bean.user

/**
 * The third-party account an anonymous user registers with.
 */
data class AuthProviderRegistrationData(
    var provider: String?,
    var unionid: String?,
    var uid: String?,
    var nickname: String?,
    var mugshot: String?,
    var homework_id: String?
)
