/*
 * Bundles a topic bean and a thought id into one value.
 */
package com.lantara.xizhi_course.business.questionteach.event

import com.lantara.xizhi_common.bean.topic.TopicBean

data class OnImportantTopicClickEvent(val topicBean: TopicBean, val thoughtId: String)
