/*
 * Models an analysis thought as a tree node with optional title, reason, topic, method and steps,
 * and child thoughts in subThought. toString recurses into steps and children, shows only topic
 * and method names, and omits id and father.
 */
package com.lantara.xizhi_homework.bean

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_course.bean.MethodDto
import com.lantara.xizhi_course.bean.NoteDto
import com.lantara.xizhi_course.bean.questionteach.TopicBean

data class AnalysisThoughtBean(
    var id: String? = null,
    var title: ArrayList<LaTeXElementBean>? = null,
    var reason: NoteDto? = null,
    var topicBean: TopicBean? = null,
    var method: MethodDto? = null,
    var father: String?,
    var steps: ArrayList<AnalysisStepBean>? = ArrayList(),
    var subThought: ArrayList<AnalysisThoughtBean>? = ArrayList()
) {
    override fun toString(): String {
        return "title: $title, reason: $reason, topicBean: ${topicBean?.name}, method: ${method?.name}, steps: $steps, subThought: $subThought"
    }
}
