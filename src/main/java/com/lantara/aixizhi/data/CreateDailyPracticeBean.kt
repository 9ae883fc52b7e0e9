/*
 * Holds one mutable question_id string as a value-equal data class.
 */
package com.lantara.aixizhi.data

data class CreateDailyPracticeBean(
    var question_id : String
)
