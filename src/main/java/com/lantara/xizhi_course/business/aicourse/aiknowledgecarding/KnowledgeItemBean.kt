/*
 * One flattened tree row: level 1–3 says whether the section, subsection or topic is its own node,
 * and getIndexType tags its sibling position.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

data class KnowledgeItemBean(
    var level : Int = 0,
    var section: OtherEditionSection? = null,
    var subsection: OtherEditionSubsection? = null,
    var topic: Topic? = null,
    var sectionIndexType: IndexType? = null,
    var subsectionIndexType: IndexType? = null,
    var topicIndexType: IndexType? = null,
)
// max is the last index of the list the item belongs to
fun getIndexType(index:Int, max:Int) : IndexType{
    return when  {
        // Checked first, so a single item (max 0) is ONLY_ONE, not FIRST.
        max == 0 ->  IndexType.ONLY_ONE
        index == 0 -> IndexType.FIRST
        index == max -> IndexType.LAST
        else -> IndexType.MIDDLE
    }
}
