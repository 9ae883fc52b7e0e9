package com.lantara.aixizhi.data.customeplan

/**
 * total_score and target_score have no default and must be passed, even as null; the grade,
 * edition and book fields default to null.
 */
data class CustomeStudyPlanBean(
    //本年级最高
    var total_score:Int?,
    //目标分
    var target_score:Int?,
    //年级
    var grade_id:String?=null,
    //年级名称
    var grade_name:String?=null,
    //教材版本
    var edition_id:String?=null,
    //版本名称
    var edition_name:String?=null,
    //册别
    var book_id:String?=null,
    //册别名称
    var book_name:String?=null,

)
