/*
 * Holds a member-info response: the user, the supported pay types, the purchasable packages and
 * the member privileges. All of them can be reassigned.
 */
package com.lantara.aixizhi.data.member

import com.lantara.xizhi_common.bean.user.User

data class MemberInfoResultData(
        var user: User,//用户信息
        var pay_types: IntArray,//支持的支付方式
        var price_packages: ArrayList<MemberPackageModelData>,//会员包
        var member_privileges: ArrayList<PrivilegeModelData>//会员特权列表
)
