/*
 * Wraps only the member privilege list, the same element type that MemberInfoResultData carries.
 */
package com.lantara.aixizhi.data.member

data class MemberPrivilegeResultData(
        var member_privileges: ArrayList<PrivilegeModelData>
)
