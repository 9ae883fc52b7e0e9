/*
 * Wraps a single nullable model string that has no default value.
 */
package com.lantara.aixizhi.business.study.bean

data class StudyHomeworkBean(
    var model: String?
)
