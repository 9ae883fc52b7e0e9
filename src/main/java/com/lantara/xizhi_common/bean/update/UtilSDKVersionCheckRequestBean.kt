/*
 * Request body for the SDK version check, with a non-null channel and version.
 */
package com.lantara.xizhi_common.bean.update

data class UtilSDKVersionCheckRequestBean(
    var channel: String, // 渠道
    var sdk_version: String // sdk版本号

)
