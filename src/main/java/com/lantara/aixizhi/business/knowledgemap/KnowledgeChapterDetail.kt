/*
 * Holds one knowledge chapter detail entry as a mutable data class whose fields are all non-null,
 * including the requirement and proposition lists.
 */
package com.lantara.aixizhi.business.knowledgemap

data class KnowledgeChapterDetail(
    var id: String,
    var core_literacy_requirement: List<CoreLiteracyRequirement>,
    var detail_title: String,
    var difficulty: Int,
    var exam_outline_requirement: String,
    var heat: Int,
    var knowledge_chapter_name: String,
    var mastery_degree: Int,
    var proposition_law: List<String>,
    var score: Int,
    var type: String
)
