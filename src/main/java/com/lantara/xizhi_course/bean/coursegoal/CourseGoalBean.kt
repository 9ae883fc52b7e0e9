package com.lantara.xizhi_course.bean.coursegoal

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * 课程目标
 */
data class CourseGoalBean(
    var id: String? = null,
    var name: String? = null,
    var names: ArrayList<LaTeXElementBean>? = arrayListOf(),
    var course_content: String? = null,
    var module_content: String? = null,
    var module_content_header: String? = null,
    var status: Int? = 0,
    var opened: Boolean? = true
)
