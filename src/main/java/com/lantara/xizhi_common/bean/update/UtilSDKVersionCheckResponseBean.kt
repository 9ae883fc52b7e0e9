/*
 * Version check response, where frequencyval, title and description may each be null.
 */
package com.lantara.xizhi_common.bean.update

data class UtilSDKVersionCheckResponseBean(
    var frequencyval: String?,
    var title: String?, // 标题
    var description: String? // 详情
)
