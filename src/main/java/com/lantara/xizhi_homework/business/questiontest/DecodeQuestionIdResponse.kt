/*
 * Envelope for the decode call, where code 0 marks success.
 */
package com.lantara.xizhi_homework.business.questiontest

data class DecodeQuestionIdResponse(
    var code: Int,
    var `data`: Data,
    var message: String
)
