package com.lantara.xizhi_common.bean.user

/**
 * Edition base
 */
data class Edition(
    var id: String,
    var name: String,
    var level: Int,
    var version: String
)
