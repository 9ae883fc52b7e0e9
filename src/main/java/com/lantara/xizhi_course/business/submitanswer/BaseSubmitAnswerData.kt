/*
 * Generic holder pairing action and activity strings with a typed payload; type defaults to 1.
 */
package com.lantara.xizhi_course.business.submitanswer

data class BaseSubmitAnswerData<T>(
        var current_action: String,
        var current_activity: String,
        var data: T,
        var type: Int = 1
)
