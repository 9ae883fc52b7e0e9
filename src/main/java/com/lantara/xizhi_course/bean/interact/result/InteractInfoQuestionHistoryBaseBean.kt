package com.lantara.xizhi_course.bean.interact.result

import java.io.Serializable

/**
 * 信息题答题记录
 */
data class InteractInfoQuestionHistoryBaseBean(
    var wrong_num: Int? = 0,
    var correct_num: Int? = 0,
    var exercise_list: ArrayList<InteractInfoQuestionHistoryBean>?
) : Serializable
