package com.lantara.xizhi_course.bean.aicourse

import com.lantara.xizhi_common.bean.LaTeXElementBean

//课程中知识点
data class LessonKaodianSimpleList(
    var error_question_image_list : List<String>?,
    var name : String?,
    var names : ArrayList<LaTeXElementBean>?
)
