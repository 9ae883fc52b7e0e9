package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.topic.TopicBean

import java.util.ArrayList

/**
 * 知识点本位课里面推荐知识点的bean
 */
data class ThoughtGuideTopicData(
    val important_topics: ArrayList<TopicBean>?
)
