/*
 * Wraps a nullable list of TopicBean entries under topic_list, which starts empty by default.
 */
package com.lantara.xizhi_course.bean.pattern

import com.lantara.xizhi_common.bean.topic.TopicBean

import java.util.ArrayList

data class PatternTopicData(
    var topic_list: ArrayList<TopicBean>? = arrayListOf()
)
