/*
 * Bundles one question's id, type, stem, options, blank and subject answers, sort items and answer
 * lists into a data holder.
 */
package com.lantara.xizhi_common.bean.question

import com.lantara.xizhi_common.bean.media.ImageData

/**
 * Most fields are var, but unsorted_options, sorted_answers and right_answers are val, with fixed
 * references.
 */
data class QuestionBean(
    var id: String,
    var question_type: Int,
    var subject_answer_format: Int?,
    var source: String,
    var teachable: Int?,
    var stem: Stem,
    var options: ArrayList<Option>,
    var blank_answers: ArrayList<Blank>,
    var subject_answers: ArrayList<Blank>,
    var explanation_images: ArrayList<ImageData>?,
    val unsorted_options: ArrayList<SortOption>,
    val sorted_answers: ArrayList<String>,
    val right_answers: ArrayList<Int>?
)
