/*
 * Carries course progress counts, a weekly learn day and time, and a list of unlock records.
 */
package com.lantara.aixizhi.data.aicourse.response

import java.util.ArrayList

/**
 * The learn day, hour, minute and record list are non-null, while the id, the counts and
 * current_course_index may be null.
 */
data class AICourseBaseInfoResponseBean(
    var id: String?,//年卡课程的 id
    var finished_course_count: Int?,//年卡册课程的课次完成数量
    var total_course_count: Int?,//年卡册课程的课次总数
    var learn_week_day: Int,//星期几更新学习
    var learn_time_hour: Int,//设置更新的小时
    var learn_time_minute: Int,//设置更新的分钟
    var last_other_edition_chapter_id: String?,//上一次的其他版本章节 ID
    var current_course_index: Int?,
    var ai_course_unlock_record_list: ArrayList<AICourseBaseOfDetailResponseBean>)
