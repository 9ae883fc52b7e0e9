/*
 * Describes one point by a plain name and an optional LaTeX element list; point_focal_difficult
 * defaults to null when it is omitted.
 */
package com.lantara.xizhi_course.bean.aicourse

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class PointListBean(
    val name: String,
    val names: ArrayList<LaTeXElementBean>?,
    val topic_label_name: String?,
    val point_require: Boolean,
    val mastery: String,
    val point_focal_difficult: Boolean? = null
)
