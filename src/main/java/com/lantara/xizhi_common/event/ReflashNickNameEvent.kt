package com.lantara.xizhi_common.event

/**
 * 昵称已修改
 */
class ReflashNickNameEvent(

        /**
         * 新昵称
         */
        var nickName: String?
)
