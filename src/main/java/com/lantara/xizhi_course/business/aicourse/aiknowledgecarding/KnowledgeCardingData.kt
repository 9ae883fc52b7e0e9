/*
 * Flattens a three-level tree of sections, subsections and topics into one depth-first list of
 * KnowledgeItemBean rows. Each row carries its ancestors and a position tag for every level, taken
 * from getIndexType. toSubsectionList gives a second flat view that holds only the subsections, in
 * section order.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

import com.lantara.xizhi_course.bean.corpus.CorpusBean

data class KnowledgeCardingData(
    var corpus_finish_list: List<CorpusBean>?,
    var corpus_start_list: List<CorpusBean>?,
    var other_edition_section_list: List<OtherEditionSection>?
) {
    fun toKnowledgeItemBeanList() : ArrayList<KnowledgeItemBean> {
        val list = arrayListOf<KnowledgeItemBean>()
        // A null section list gives zero iterations, so the result is an empty list.
        for (i in 0 until (other_edition_section_list?.size ?: 0)) {
            val section = other_edition_section_list?.get(i)
            // With three sections, max is 2, so indices 0, 1 and 2 become FIRST, MIDDLE and LAST;
            // a lone section becomes ONLY_ONE.
            val sectionIndexType = getIndexType(i, (other_edition_section_list?.size ?: 0) - 1)
            val item = KnowledgeItemBean().apply {
                level = 1
                this.section = section
                this.sectionIndexType = sectionIndexType
            }
            // Each header row is added before its children, so the list comes out in pre-order.
            list.add(item)
            for (j in 0 until (section?.other_edition_subsection_list?.size ?: 0)) {
                val subsection = section?.other_edition_subsection_list?.get(j)
                val subsectionIndexType =
                    getIndexType(j, (section?.other_edition_subsection_list?.size ?: 0) - 1)
                val subsectionItem = KnowledgeItemBean().apply {
                    level = 2
                    this.section = section
                    this.subsection = subsection
                    // Child rows repeat their parents' position tags, so any single row tells
                    // where each of its ancestors sits.
                    this.sectionIndexType = sectionIndexType
                    this.subsectionIndexType = subsectionIndexType
                }
                list.add(subsectionItem)
                for (k in 0 until (subsection?.topic_list?.size ?: 0)) {
                    val topic = subsection?.topic_list?.get(k)
                    val topicIndexType = getIndexType(k, (subsection?.topic_list?.size ?: 0) - 1)
                    val topicItem = KnowledgeItemBean().apply {
                        level = 3
                        this.section = section
                        this.subsection = subsection
                        this.topic = topic
                        this.sectionIndexType = sectionIndexType
                        this.subsectionIndexType = subsectionIndexType
                        this.topicIndexType = topicIndexType
                    }
                    list.add(topicItem)
                }
            }
        }
        return list
    }

    fun toSubsectionList() : ArrayList<OtherEditionSubsection> {
        val list = arrayListOf<OtherEditionSubsection>()
        other_edition_section_list?.forEach {
            // A section with a null subsection list adds nothing.
            list.addAll(it.other_edition_subsection_list?: arrayListOf())
        }
        return list
    }
}
