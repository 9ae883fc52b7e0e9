package com.lantara.xizhi_common.bean.user

/**
 * 更改用户昵称
 */
data class UserNickName(
    var nickname: String?
)
