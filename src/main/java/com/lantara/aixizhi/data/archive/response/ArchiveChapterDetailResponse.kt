package com.lantara.aixizhi.data.archive.response

import com.lantara.xizhi_common.bean.grade.EditionBean

/**
 * 档案章节详情
 */
data class ArchiveChapterDetailResponse(
    var editions:ArrayList<EditionBean>?
)
