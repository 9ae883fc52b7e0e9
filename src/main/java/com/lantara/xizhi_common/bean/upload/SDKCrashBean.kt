package com.lantara.xizhi_common.bean.upload

/**
 * SDKCrashBean
 */
data class SDKCrashBean(
    var text: String?,
    var timestamp: Long?
)
