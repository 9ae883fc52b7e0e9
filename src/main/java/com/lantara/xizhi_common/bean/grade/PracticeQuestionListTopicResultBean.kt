/*
 * Practice question result whose fields are all non-null: type and level, plus edition, book,
 * topic tree and chapter text.
 */
package com.lantara.xizhi_common.bean.grade

import com.lantara.xizhi_common.bean.material.BookDetailBean

data class PracticeQuestionListTopicResultBean (
    var type: Int,
    var level: Int,
    var edition: EditionBean,
    var book: BookDetailBean,
    var topic_tree: TopicSimpleDetialBean,
    var interactive_course_chapter:String
)
