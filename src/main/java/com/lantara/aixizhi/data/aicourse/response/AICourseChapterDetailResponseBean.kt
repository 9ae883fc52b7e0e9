/*
 * Holds a chapter's subsection progress, score, level and mastery counts, plus the current user's
 * rank and a rank list.
 */
package com.lantara.aixizhi.data.aicourse.response

import com.lantara.xizhi_common.bean.master.ArchiveMasterRankBean

/**
 * All properties are nullable without defaults, so every one must be supplied when constructing.
 */
data class AICourseChapterDetailResponseBean(
    var id: String?,
    var subsection_count: Int?,
    var finish_subsection_count: Int?,
    var book_name: String?,
    var name: String?,
    var test_score: Int?,
    var level: Int?,

    //考点总数量
    var kaodian_count: Int?,
    //精通度
    var master_rate: Int?,
    //里程碑 优秀的考点数
    var perfect_kaodian_count: Int?,
    //里程碑 即将优秀的考点数
    var almost_kaodian_count: Int?,

    var current_user_rank: ArchiveMasterRankBean?,
    var rank_list: ArrayList<ArchiveMasterRankBean>?,


    )
