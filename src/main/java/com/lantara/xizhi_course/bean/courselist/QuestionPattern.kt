package com.lantara.xizhi_course.bean.courselist

import com.lantara.xizhi_common.bean.LaTeXElementBean

//作业课程模块的题型
data class QuestionPattern(
    var id: String,  //id
    var name: String,   //   题型名字
    var names:  ArrayList<LaTeXElementBean>, //  题型名字
    var tags: MutableList<Tag>
    )
