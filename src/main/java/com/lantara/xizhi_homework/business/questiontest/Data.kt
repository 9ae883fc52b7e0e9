/*
 * Response payload holding the integer question ids produced by decoding.
 */
package com.lantara.xizhi_homework.business.questiontest

data class Data(
    var idList: List<Int>
)
