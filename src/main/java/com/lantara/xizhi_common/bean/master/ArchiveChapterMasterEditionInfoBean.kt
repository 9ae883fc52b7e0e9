package com.lantara.xizhi_common.bean.master

/**
 * 归档-章节-切页所需参数
 */

data class ArchiveChapterMasterEditionInfoBean(
    var edition_id: String? = null,
    var edition_name: String? = null,
    var book_id: String? = null,
    var book_name: String? = null,
    var chapter_id: String? = null,  //归档-最近做错-章节
    var chapter_name: String? = null, //归档-章节
)
