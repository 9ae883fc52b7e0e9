/*
 * Carries one nullable thought identifier for a parallel-thought submission.
 */
package com.lantara.xizhi_course.bean.submitanswer

data class SubmitParallelThoughtParams(
    val thought_id: String?
)
