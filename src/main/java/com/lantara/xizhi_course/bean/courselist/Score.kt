package com.lantara.xizhi_course.bean.courselist

//作业课程模块的成绩

data class Score(
    var id: Int,
    var tag: String,
    var url: String
    )
