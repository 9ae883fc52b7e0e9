/*
 * Holds a topic's id, plain and LaTeX-element names, point_require flag, label name and mastery,
 * each nullable.
 */
package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class Topic(
    var id: String?,
    var name: String?,
    var names: ArrayList<LaTeXElementBean>?,
    var point_require: Boolean?,
    var topic_label_name: String?,
    var mastery: String?
)
