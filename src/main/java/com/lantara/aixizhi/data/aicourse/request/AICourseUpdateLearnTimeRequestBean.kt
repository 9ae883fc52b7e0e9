package com.lantara.aixizhi.data.aicourse.request

/**
 * 修改课程学习时间请求 Bean
 *
 */
data class AICourseUpdateLearnTimeRequestBean(
    var user_ai_course_season_ticket_id: String? = null,//年卡表 id
    var week_day: Int? = 0,//星期几更新学习时间
    var hour: Int? = 0,//设置更新的小时
    var minute: Int? = 0//设置更新的分钟
)
