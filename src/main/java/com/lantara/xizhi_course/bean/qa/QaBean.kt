/*
 * Carries one question as a plain record: its text as a string and as LaTeX elements, the options,
 * images, related topics, solving method and hint, and a separate answer field for each kind of
 * question.
 */
package com.lantara.xizhi_course.bean.qa

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.bean.topic.TopicBean

/**
 * Callers must pass id, question, right_answer, answer_type, method and question_hint because they
 * have no defaults. Each list field defaults to a new empty ArrayList, so a new instance never
 * starts with a null list.
 */
data class QaBean (
    var id: String,
    var question: String?,
    var questions: ArrayList<LaTeXElementBean> = arrayListOf(),
    var options: ArrayList<Option> = arrayListOf(), //候选答案（用于选择题和多选题）
    var right_answer: Int?, //正确答案
    var answer_type: Int, // 1 判断题；0 选择题；-1 填空、应用题 2 连线题
    var list_answers: ArrayList<ArrayList<BlankAnswerBean>> = arrayListOf(), //某一空的候选答案（用于填空题）或应用题的各步答案
    var image_list: ArrayList<ImageData> = arrayListOf(), //图片列表，若v2返回格式为-@index@[url] 需要根据index替换
    var sorted_answers: ArrayList<String> = arrayListOf(),  //连线题正确答案
    var multi_choice_answer: ArrayList<Int> = arrayListOf(), //复选题正确答案 (用于多选题)
    var unsorted_options: ArrayList<SortOption> = arrayListOf(), //连线题待连线选项
    var important_topics: ArrayList<TopicBean> = arrayListOf(), //相关考点
    var method: TopicBean?, //解题方法
    var question_hint: String?,
    var question_hints: ArrayList<LaTeXElementBean> = arrayListOf()
)
