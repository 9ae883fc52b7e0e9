package com.lantara.xizhi_course.bean.coursemap

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * description ：课程知识图谱 父数据
 */
data class CourseMapBean(
    var pattern_index: Int? = 0,
    var current_stage: String? = null,
    var all_stages: ArrayList<String>? = ArrayList(),
    var name: String? = null,
    var names: ArrayList<LaTeXElementBean>? = ArrayList()
)
