package com.lantara.xizhi_common.bean.user

/**
 * ConsummateUserNameBean
 */
data class ConsummateUserNameBean(
    var student_name:String
)
