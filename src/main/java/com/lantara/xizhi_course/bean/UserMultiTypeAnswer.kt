/*
 * Holds one user answer: its type, a choice value, blank text and a boolean result.
 */
package com.lantara.xizhi_course.bean

data class UserMultiTypeAnswer(
    val answer_type:Int,
    val choice_answer:Int,
    val blank_answer:String,
    val result:Boolean
)
