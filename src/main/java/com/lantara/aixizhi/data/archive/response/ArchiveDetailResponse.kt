package com.lantara.aixizhi.data.archive.response

import com.lantara.aixizhi.data.archive.local.ArchivePointMasterDetail
import com.lantara.aixizhi.data.archive.local.ArchiveRecordBean

/**
 * 档案详情
 */
data class ArchiveDetailResponse(
    var archive_title:String?,
    var medal_num:Int?,
    var learn_report_weekly_id:String?,
    var learn_record:ArchiveRecordBean?,
    var kaodian_mastery_statistics: ArrayList<ArchivePointMasterDetail> ?
)
