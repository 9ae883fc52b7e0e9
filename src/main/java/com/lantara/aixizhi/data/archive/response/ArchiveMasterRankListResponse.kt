/*
 * Describes one chapter's mastery ranking: a nullable list of ranked entries, with user_rank held
 * separately from that list.
 */
package com.lantara.aixizhi.data.archive.response

import com.lantara.xizhi_common.bean.master.ArchiveMasterRankBean

import java.util.ArrayList

data class ArchiveMasterRankListResponse(
    var id: String?,
    var title: String?,
    var chapter_name: String?,
    var mastery_rank_list: ArrayList<ArchiveMasterRankBean>?,
    var user_rank: ArchiveMasterRankBean?
)
