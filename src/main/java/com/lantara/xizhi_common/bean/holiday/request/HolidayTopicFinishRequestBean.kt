/*
 * Wraps one nullable topic quest id for a finish request.
 */
package com.lantara.xizhi_common.bean.holiday.request

data class HolidayTopicFinishRequestBean(
    var holiday_topic_quest_id: String?//	假期规划课id
)
