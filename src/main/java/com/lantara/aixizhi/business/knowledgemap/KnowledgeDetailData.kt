/*
 * Pairs a list of chapter details with the current chapter's id.
 */
package com.lantara.aixizhi.business.knowledgemap

data class KnowledgeDetailData(
    var knowledge_chapter_detail_list: List<KnowledgeChapterDetail>,
    var current_knowledge_chapter_id: String
)
