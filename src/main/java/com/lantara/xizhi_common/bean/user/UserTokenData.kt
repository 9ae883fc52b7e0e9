package com.lantara.xizhi_common.bean.user

/**
 * Login result: the token sent as "Token <token>" and the user it belongs to.
 */
data class UserTokenData(
    var token: String? = null,
    var user: User? = null
)
