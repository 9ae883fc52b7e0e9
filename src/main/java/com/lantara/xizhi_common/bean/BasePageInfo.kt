package com.lantara.xizhi_common.bean

/**
 * Page numbering starts at 1, and a page field missing from the parsed data takes that default.
 */
data class BasePageInfo(
    var total_count: Int, // 总条数
    var total_page: Int,// 总页数
    var count: Int,// 每页多少条
    var page: Int = 1 //当前第几页
)
