package com.lantara.xizhi_common.bean.upload

/**
 * QiniuToken
 */
data class QiniuToken(
    //七牛上传token
    val token: String,
    //上传文件key
    val key: String

) {

}
