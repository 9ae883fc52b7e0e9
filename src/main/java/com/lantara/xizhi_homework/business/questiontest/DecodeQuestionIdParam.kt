/*
 * Request body that sends string question ids to be decoded into integers.
 */
package com.lantara.xizhi_homework.business.questiontest

data class DecodeQuestionIdParam(
    var guidList: List<String> //要解码的ID
)
