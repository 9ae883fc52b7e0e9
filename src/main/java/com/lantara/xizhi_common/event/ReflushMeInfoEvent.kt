package com.lantara.xizhi_common.event

/**
 * 刷新用户信息
 */
class ReflushMeInfoEvent(

        /**
         * 是否刷新用户信息
         */
        var isReflush:Boolean
)
