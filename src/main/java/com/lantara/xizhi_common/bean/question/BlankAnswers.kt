/*
 * Accepted fill-in answer with an equal-expressions flag and a character-encoding code.
 */
package com.lantara.xizhi_common.bean.question

data class BlankAnswers(
    val answer: String,
    val has_equal_expressions: Boolean,
    val answer_character_encoding: Int
)
