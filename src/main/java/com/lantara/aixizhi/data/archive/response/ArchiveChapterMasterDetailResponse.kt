/*
 * Groups a chapter's teaching info, knowledge map and mastery detail into one response; only
 * chapter_mastery_detail is non-nullable, so the other two may be absent.
 */
package com.lantara.aixizhi.data.archive.response

import com.lantara.aixizhi.data.archive.local.ArchiveChapterMasterDetailBean
import com.lantara.aixizhi.data.archive.local.ArchiveKnowledgeMapBean
import com.lantara.xizhi_common.bean.master.ArchiveChapterMasterEditionInfoBean

data class ArchiveChapterMasterDetailResponse(
    var knowledge_teach_info:ArchiveChapterMasterEditionInfoBean?,
    var knowledge_map:ArchiveKnowledgeMapBean?,
    var chapter_mastery_detail: ArchiveChapterMasterDetailBean
)
