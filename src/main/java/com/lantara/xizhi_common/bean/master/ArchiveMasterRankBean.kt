package com.lantara.xizhi_common.bean.master

//归档-精题在线-排行
data class ArchiveMasterRankBean(
    var id:String?,
    var name:String?,
    var mugshot:String?,
    var rank: Int?,
    var label:String?,  //标签——名次
    var completed_percent: Int?, //做题比例
    var rank_rate: Int? //超越同年级的比例
)
