package com.lantara.xizhi_course.bean.interact.result

import com.lantara.xizhi_common.bean.LaTeXElementBean

//信息题求解结果
data class InteractInfoQuestionResultBean (
    var question_pattern_id: String?,
    var name: String?,
    var names: ArrayList<LaTeXElementBean>?,
    var features: ArrayList<InteractInfoQuestionFeatureBean>?,
    var solutions: ArrayList<InteractInfoQuestionThoughBean>
)
