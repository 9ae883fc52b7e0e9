/*
 * Carries scores plus an edition, book and its chapter ids.
 */
package com.lantara.aixizhi.data.customeplan.request

/**
 * Only target_score is read-only after construction.
 */
data class CustomeStudyPlanRequestionBean(
    //年级最高分
    var max_score:Int?,
    val target_score:Int?,
    //版本
    var other_edition_edition_id:String?,
    //册别
    var other_edition_book_id:String?,
    //册别下的所有 chapter_ids
    var other_edition_chapter_ids: MutableList<String>?,


)
