/*
 * Describes an analysis thought as a tree: each thought carries its own steps and may nest further
 * thoughts in subThought, which toString prints recursively.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.topic.TopicBean

/**
 * Only father has no default, so it must always be passed; steps and subThought start as empty
 * lists, not null.
 */
data class AnalysisThoughtBean(var id: String? = null,
                               var title: ArrayList<LaTeXElementBean>? = null,
                               var reason: NoteDto? = null,
                               var topicBean : TopicBean?= null,
                               var method: MethodDto?= null,
                               var father: String?,
                               var steps: ArrayList<AnalysisStepBean>? = ArrayList(),
                               var subThought: ArrayList<AnalysisThoughtBean>? = ArrayList()
) {
    /**
     * Prints only the topic and method names, and leaves id and father out of the output.
     */
    override fun toString(): String {
        return "title: $title, reason: $reason, topicBean: ${topicBean?.name}, method: ${method?.name}, steps: $steps, subThought: $subThought"
    }
}
