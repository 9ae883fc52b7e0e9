/*
 * Carries nullable device strings: version, platform, model, model_version and netstats.
 */
package com.lantara.xizhi_common.bean.feedback

data class DeviceInfo(
    var version: String?,
    var platform: String?,
    var model: String?,
    var model_version: String?,
    var netstats: String?
)
