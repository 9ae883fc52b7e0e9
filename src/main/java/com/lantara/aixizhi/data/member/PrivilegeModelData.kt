package com.lantara.aixizhi.data.member

import java.io.Serializable

/**
 * One member privilege (会员特权): its tab title and icon, the detail page url, and the texts shown
 * to non-members and members. Serializable, because the list travels in an Intent.
 */
data class PrivilegeModelData(
        var title: String? = null,//名称
        var icon: String? = null,//图标
        var content: String? = null,//介绍
        var url: String? = null,//详情页地址
        var unvip_des: String? = null,//非会员说明
        var vip_des: String? = null//会员说明
) : Serializable
