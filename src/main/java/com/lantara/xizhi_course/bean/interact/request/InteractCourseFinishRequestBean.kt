package com.lantara.xizhi_course.bean.interact.request

//互动教材 修改课程id状态 为已完成
data class InteractCourseFinishRequestBean(
    var course_id: String?
)
