/*
 * Holds practice parameters; question_num defaults to 5 only when omitted, and an explicit null
 * stays null.
 */
package com.lantara.xizhi_common.bean.grade

data class CreatePracticeRequestBean(
    var type: Int,
    var subsection_id: String?,
    var question_num: Int? = 5
)
