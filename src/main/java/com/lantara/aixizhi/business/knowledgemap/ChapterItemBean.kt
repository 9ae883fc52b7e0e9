/*
 * One chapter list row: arrow and highlight flags plus its detail.
 */
package com.lantara.aixizhi.business.knowledgemap

data class ChapterItemBean(
    var hasIndicator: Boolean, // true:带指向性的箭头, false:没有
    var isSelected: Boolean, // true:黄色, false:灰色
    var data: KnowledgeChapterDetail
)
