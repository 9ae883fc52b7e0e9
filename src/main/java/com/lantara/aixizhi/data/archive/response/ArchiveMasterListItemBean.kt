/*
 * Holds one chapter's mastery tally: per-level counts defaulting to zero, and an isShowConquer
 * flag defaulting to false.
 */
package com.lantara.aixizhi.data.archive.response

data class ArchiveMasterListItemBean(
    var chapterName: String? = null,
    var perfectNum: Int? = 0,   // 完全掌握
    var baseNum: Int? = 0,      // 基本掌握
    var weakNum: Int? = 0,      // 薄弱
    var unkonwNum: Int? = 0,    // 未知
    var isShowConquer: Boolean? = false
)
