package com.lantara.xizhi_course.bean.analysis

/**
 * 填空问答题的正确答案
 */
data class BlankQaRightAnswer(
    var answer: String,// 原始文本
    var answer_character_encoding: Int,
    var has_equal_expressions: Boolean,// 是否有等效表达方式
    var texts: List<Text>//转换后的文本类型
)
