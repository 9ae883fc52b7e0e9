package com.lantara.xizhi_course.bean.interact.request

//互动教材 课程章节点 课程节点 获取布置作业
data class InteractInfoRequestBean(
    var id: String?,
    var type: String?,
    var is_continue: Boolean? = true
)
