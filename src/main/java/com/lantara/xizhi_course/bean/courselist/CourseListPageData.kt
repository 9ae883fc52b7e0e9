package com.lantara.xizhi_course.bean.courselist

/**
 * 精品课列表 data 响应结果
 */
data class CourseListPageData(
    var homework_course_list: List<HomeworkCourse>,
    var page: Int,
    var page_num: Int,
    var page_size: Int
)
