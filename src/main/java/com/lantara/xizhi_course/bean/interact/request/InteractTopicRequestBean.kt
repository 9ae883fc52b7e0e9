package com.lantara.xizhi_course.bean.interact.request

//互动教材 课程节点获取题目
data class InteractTopicRequestBean(
    var chapterId: String?
)
