package com.lantara.xizhi_course.bean.interact.request

//互动教材 某个章节对应的互动教材id
data class InteractChapterDetailRequestBean(
    var interactive_course_chapter: String?,
)
