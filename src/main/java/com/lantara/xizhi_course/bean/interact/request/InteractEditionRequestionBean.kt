package com.lantara.xizhi_course.bean.interact.request

//互动教材 章节列表
data class InteractEditionRequestionBean(
    var interactive_course_book: String?
)
