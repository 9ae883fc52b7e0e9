package com.lantara.xizhi_course.bean.coursemap

/**
 * description ：课程知识图bean
 */
data class CourseMapData(
    var cqtCourseMapBean: CourseMapBean? = null,
    var index: Int? = 0,
    var stageIndex: String? = null,//阶段名称
    var style: Int? = 0
)
