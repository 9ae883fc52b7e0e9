/*
 * Holds one chapter's scoring and practice status.
 */
package com.lantara.aixizhi.data.customeplan.response

/**
 * Only level is non-nullable; every other field may be null.
 */
data class CustomeStudyPlanChapterResponse(
    var id:String?,
    //名称
    var name:String?,
    var gaokao_score:Float?,
    //要掌握
    var core_point_count:Int?,
    //正确率
    var correct_percent:Int?,
    //是否已做
    var has_question_history:Boolean?,
    //是否需补
    var need_make_up:Boolean?,
    var level:Int,
)
