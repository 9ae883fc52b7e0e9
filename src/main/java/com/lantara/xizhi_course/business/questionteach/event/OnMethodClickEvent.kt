/*
 * Wraps a single topic bean in a value-compared data class.
 */
package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_common.bean.topic.TopicBean

data class OnMethodClickEvent(val topicBean: TopicBean)
