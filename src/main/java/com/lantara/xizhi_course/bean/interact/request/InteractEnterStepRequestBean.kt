package com.lantara.xizhi_course.bean.interact.request

//互动教材 进入作业课程的某个阶段
data class InteractEnterStepRequestBean(
    var homework_course_id: String?,
    var stage: String?,
)
