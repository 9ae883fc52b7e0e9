package com.lantara.aixizhi.data.archive.local

/**
 * 档案节掌握情况
 */
data class ArchiveSectionMasterDetailBean(
    var name: String?,
    var perfect_count: Int?,
    var almost_count: Int?,
    var weak_count: Int?,
    var unknown_count: Int?
)
