/*
 * Carries counts and a correct rate for a finished course; every field may be null.
 */
package com.lantara.xizhi_course.bean.interact.result

data class InteractCourseFinishDetailBean(

    //总交互题量
    var exercise_num: Int?,
    //交互答对的题目百分比
    var exercise_correct_rate: Float?,
    //交互答对的题目数
    var exercise_correct_num: Int?,
    //交互考察总体结果
    var interact_master_status: Int?

)
