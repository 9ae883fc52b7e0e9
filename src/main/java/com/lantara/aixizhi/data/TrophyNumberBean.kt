/*
 * Five mutable Int counts; total is stored as given, never computed here.
 */
package com.lantara.aixizhi.data

data class TrophyNumberBean(
    var homework_num : Int , var exercise_num : Int , var wrongquestion_num: Int, var course_num : Int , var total: Int
)
