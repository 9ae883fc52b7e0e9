/*
 * Holds one question pattern together with its status and mastery strings.
 */
package com.lantara.aixizhi.business.plan

import com.lantara.xizhi_common.bean.material.QuestionPatternBean

data class PlanLeakFillPatternBean(
    val status: String,
    val question_pattern: QuestionPatternBean,
    val mastery: String
    
)
