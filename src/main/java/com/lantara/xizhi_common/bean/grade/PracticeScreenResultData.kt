/*
 * Pairs two mutable GradeBean lists, editions and topics, in one result.
 */
package com.lantara.xizhi_common.bean.grade

data class PracticeScreenResultData constructor(var editions: ArrayList<GradeBean>,
                                                var topics: ArrayList<GradeBean>)
