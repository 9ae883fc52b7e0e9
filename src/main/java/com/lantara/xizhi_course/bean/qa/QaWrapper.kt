/*
 * Bundles the nullable parts of one question-answer record and works out, when called, whether its
 * main parts are set, one merged topic list and which thought guide to use.
 */
package com.lantara.xizhi_course.bean.qa

import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_course.bean.questionteach.ThoughtGuideData
import com.lantara.xizhi_course.bean.questionteach.ThoughtGuideTopicData

data class QaWrapper(
    var QA: QaBean? = null,
    var QA_hint: QaHintBean? = null,
    var QA_topic: ArrayList<TopicBean>? = null,
    var QA_response: QaResponseData? = null,
    var QA_method: TopicBean? = null,//数学方法点
    var thought_guide: ThoughtGuideData? = null,
    var thought_guide_basic: ThoughtGuideData? = null,
    var thought_guide_topic: ThoughtGuideTopicData? = null,
    var userAnswers: ArrayList<String>? = null
) {

    /**
     * QA_method and userAnswers are ignored here, so a wrapper holding only those still counts as
     * empty.
     */
    fun isEmpty(): Boolean {
        return (QA == null
                && QA_hint == null
                && QA_topic == null
                && QA_response == null
                && thought_guide == null
                && thought_guide_basic == null
                && thought_guide_topic == null)
    }

    fun getTopics(): ArrayList<TopicBean> {
        // Topics are added in field order and duplicates are kept; null sources add nothing, so
        // the result is never null.
        val result = ArrayList<TopicBean>()
        QA_topic?.let { result.addAll(it) }
        thought_guide?.important_topics?.let { result.addAll(it) }
        thought_guide_basic?.important_topics?.let { result.addAll(it) }
        thought_guide_topic?.important_topics?.let { result.addAll(it) }
        return result
    }

    /**
     * thought_guide takes priority; thought_guide_basic is the fallback, and thought_guide_topic
     * is never returned.
     */
    fun getThoughtGuide(): ThoughtGuideData? {
        return if (thought_guide == null) {
            thought_guide_basic
        } else thought_guide
    }
}
