package com.lantara.xizhi_common.bean.update

/**
 * 升级检测所需数据
 */
data class UtilVersionCheck(

    var app_version: String?, // app 版本号
    var book_version: String?, // 教材版本号
    var book_id: String?, // 教材id
    var os_type: String?, // 系统类型
    var brand: String?, // 品牌
    var model: String?, // 型号
    var manufacrurer: String?, // 生产商
    var size: String?, // 尺寸
    var big_screen: Boolean = false // 是否是大屏
)
