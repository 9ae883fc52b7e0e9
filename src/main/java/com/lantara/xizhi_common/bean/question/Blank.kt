/*
 * Question slot with content and answer fields for choice, multiple-choice, fill-in and sorting
 * questions.
 */
package com.lantara.xizhi_common.bean.question

import com.lantara.xizhi_common.bean.LaTeXElementBean

/**
 * Every field is required and non-null.
 */
data class Blank(
    val answer_type: Int,
    //选择题
    val choice_answer: Int,
    //题目内容
    val question_content: String,
    val question_contents: ArrayList<LaTeXElementBean>,
    //选择题选项
    val choice_options: ArrayList<Option>,
    //多选题
    val multi_choice_answer: ArrayList<Int>,
    //填空题
    val blank_answers: ArrayList<BlankAnswers>,
    //排序题
    val unsorted_options: ArrayList<SortOption>,
    val sorted_answers: ArrayList<String>
)
