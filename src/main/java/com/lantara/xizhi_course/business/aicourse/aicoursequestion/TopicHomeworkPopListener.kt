/*
 * When a stage animation ends, loads the topic question with the given id, using the subscriber's
 * topicHomeworkId and its fragment.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursequestion

import com.lantara.xizhi_course.listeners.AICourseStageAnimatorListener

class TopicHomeworkPopListener : AICourseStageAnimatorListener {
    private val subscriber: LoadTopicQuestionsSubscriber
    private val questionId: String

    constructor(subscriber: LoadTopicQuestionsSubscriber, questionId: String) : super() {
        this.subscriber = subscriber
        this.questionId = questionId
    }

    override fun onAnimatorEnd() {
        subscriber.fragment.loadTopicQuestion(subscriber.topicHomeworkId, questionId)
    }
}
