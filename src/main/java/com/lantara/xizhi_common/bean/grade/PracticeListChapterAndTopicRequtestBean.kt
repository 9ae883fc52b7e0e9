/*
 * Holds nullable type, chapter_id and topic_tree_id values, and every argument must be passed
 * since none has a default.
 */
package com.lantara.xizhi_common.bean.grade

data class PracticeListChapterAndTopicRequtestBean(
    var type: Int?,
    var chapter_id: String?,
    var topic_tree_id: String?
)
