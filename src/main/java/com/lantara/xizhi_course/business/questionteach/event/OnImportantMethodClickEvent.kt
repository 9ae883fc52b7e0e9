/*
 * Pairs a topic bean with a thought id, compared by value.
 */
package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_common.bean.topic.TopicBean

data class OnImportantMethodClickEvent(val topicBean: TopicBean, val thoughtId: String)
