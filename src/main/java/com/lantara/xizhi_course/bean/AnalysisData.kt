/*
 * Mutable record of one analysed question: its ids, the question itself, standard and examinee
 * answers, explanations, grading results and knowledge-point data. List and map fields start empty
 * rather than null but stay nullable, so readers must still handle null.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.question.QuestionBean

import java.util.ArrayList
import java.util.HashMap

/**
 * question_course_enable defaults to true and show_detail to 0, while corpus and pattern default
 * to null.
 */
data class AnalysisData(
    var corpus : AnalysisCorpusData? = null,
    // 题目记录Id
    var question_history_id : String? = null,
    // 做题记录ID
    var analysis_record_id : String? = null,
    // 题目信息
    var question : QuestionBean? = null,
    // 标准答案
    var answer : ArrayList<String>? = ArrayList(),
    // 考生答案
    var result : ArrayList<String>? = ArrayList(),
    // 多题型结构化答案
    var user_subject_answers : ArrayList<UserMultiTypeAnswer>? = ArrayList(),
    // 填空答案
    var user_blank_answers : ArrayList<UserMultiTypeAnswer>? = ArrayList(),
    // 主观题答案图片
    var user_subject_answer_images : ArrayList<String>? = ArrayList(),
    // 解析
    var analysis : ArrayList<AnalysisDto>? = ArrayList(),
    // 批改结果
    var question_result : ArrayList<Int>? = ArrayList(),
    // 知识点
    var pattern : PatternDto? = null,
    var question_course_enable : Boolean? = true,
    var show_detail: Int? = 0,

    var question_type_status : HashMap<String, Int>? = HashMap()
)
