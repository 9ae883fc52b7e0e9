package com.lantara.xizhi_course.bean.qa

/**
 * 深思课历史缓存，恢复计算
 */
data class QaHistoryData (
    var qa_type: Int? = 0, //1 题目 2 解析（方法、考点）
    var qa: QaBean? = null,
    var answer: String? = null,
    var result: Boolean? = true,
    var results: ArrayList<Int>? = arrayListOf(),
    var answers: ArrayList<String>? = arrayListOf()
)
