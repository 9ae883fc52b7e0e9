package com.lantara.xizhi_common.event

/**
 * 登录流程结束
 */
class LoginFinishEvent(

        /**
         * 是否已登录成功
         */
        var isLoginFinish: Boolean
)
