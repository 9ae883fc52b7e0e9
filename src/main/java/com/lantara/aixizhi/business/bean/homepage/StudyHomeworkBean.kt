/*
 * Wraps a single mutable, nullable model string used when showing homework.
 */
package com.lantara.aixizhi.business.bean.homepage

data class StudyHomeworkBean(
    var model: String? // 展示模式
)
