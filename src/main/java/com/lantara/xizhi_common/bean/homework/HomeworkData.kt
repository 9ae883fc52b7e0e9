package com.lantara.xizhi_common.bean.homework

/**
 * The homework a UserHomeworkData belongs to; times are in seconds.
 */
data class HomeworkData(
    var name: String? = null,
    var start_time: Long? = 0L,
    var deadline: Long? = 0L,
    //到时间是否强制交卷
    var force_submit: Boolean? = false
)
