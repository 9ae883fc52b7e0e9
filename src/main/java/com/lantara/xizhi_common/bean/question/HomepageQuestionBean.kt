/*
 * Homepage question summary whose fields are all nullable and reassignable.
 */
package com.lantara.xizhi_common.bean.question

data class HomepageQuestionBean(
    var id: String?,
    var question_type: Int?,
    var teachable: Int?,
    var status: Int?,
    var stem: Stem?,
    var options: ArrayList<Option>?
)
