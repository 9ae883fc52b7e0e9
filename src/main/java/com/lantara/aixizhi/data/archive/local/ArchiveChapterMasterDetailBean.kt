/*
 * Holds one chapter's mastery summary: its degree, counts per level, per-section details, a
 * ranking list and the current user's own rank entry, all nullable.
 */
package com.lantara.aixizhi.data.archive.local

import com.lantara.xizhi_common.bean.master.ArchiveMasterRankBean

data class ArchiveChapterMasterDetailBean(
    var chapter_id: String?,
    var name: String?,
    var mastery_degree: Float?,
    var perfect_count: Int?,
    var almost_count: Int?,
    var weak_count: Int?,
    var section_mastery_list: ArrayList<ArchiveSectionMasterDetailBean>?,
    var mastery_rank_list: ArrayList<ArchiveMasterRankBean>?,
    var current_user_info: ArchiveMasterRankBean?
)
