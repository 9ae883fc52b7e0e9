/*
 * Wraps a single nullable TopicBean, which stays null until assigned.
 */
package com.lantara.xizhi_course.bean.coursesummary

import com.lantara.xizhi_common.bean.topic.TopicBean

class TopicSummaryTopicBean {
    var topic: TopicBean? = null
}
