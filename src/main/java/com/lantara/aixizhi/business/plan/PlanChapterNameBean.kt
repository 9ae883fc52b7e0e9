/*
 * Holds one chapter's id, name and status, plus the id of the matching chapter in another edition.
 */
package com.lantara.aixizhi.business.plan

data class PlanChapterNameBean(val id: String,
                               val name: String,
                               val status: String,
                               val other_edition_chapter_id: String)
