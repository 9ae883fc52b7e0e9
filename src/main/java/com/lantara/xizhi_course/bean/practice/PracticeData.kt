/*
 * Holds a practice item's id, name, type, question count, correct count and correct rate, with
 * numbers defaulting to zero.
 */
package com.lantara.xizhi_course.bean.practice

data class PracticeData (
    var id: String?,
    var name:String?,
    var type:Int? = 0,
    var question_count:Int = 0,
    var correct_num:Int = 0,
    var correct_rate:Float = 0f,
)
