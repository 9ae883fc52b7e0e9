package com.lantara.xizhi_common.bean.update

class UtilVersionCheckAppData {
    var info: UtilVersionCheckAppInfoData? = null

    /**
     * 当前版本号
     */
    var version: String? = null

    /**
     * 是否有修改
     */
    var update: Boolean? = false

    /**
     * A missing update flag counts as no update.
     */
    fun isUpdate() = update == true
}
