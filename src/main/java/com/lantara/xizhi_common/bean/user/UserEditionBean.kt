package com.lantara.xizhi_common.bean.user

/**
 * UserEditionBean
 */
data class UserEditionBean(
        //用户年级
        var grade:String?,
        //版本id
        var edition_id:String?
)
