package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean

//信息题求解思想列表
data class InteractInfoQuestionThoughBean (
    var id:String?,
    var thoughts: ArrayList<PatternThoughtBean>
)
