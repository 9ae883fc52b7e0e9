/*
 * Kinds of analysis entry, each with a fixed integer code, 0 to 2, read through getValue.
 */
package com.lantara.xizhi_course.business.questionteach.view.analysis

enum class AnalysisItemType(private val value : Int) {
    ANALYSIS(0),
    QA(1),
    BOTTOM_PLACEHOLDER(2);

    fun getValue() : Int = value
}
