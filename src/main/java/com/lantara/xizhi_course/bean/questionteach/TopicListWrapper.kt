/*
 * Pairs an optional prefix string with a mutable list of topics.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.topic.TopicBean

data class TopicListWrapper (

    var prefix: String?,

    var topic_list: ArrayList<TopicBean> = ArrayList()
)
