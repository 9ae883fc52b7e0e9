package com.lantara.xizhi_common.bean.user

/**
 * One third-party account linked to the user (auth/social/info/): its provider (weixin, qq) and the
 * nickname on that account.
 */
class AuthSocialInfoData(
    var provider: String? = null,
    var nickname: String? = null
)
