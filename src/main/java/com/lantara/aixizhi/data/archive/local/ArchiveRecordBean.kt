/*
 * Holds nullable study totals: duration, total question count and last month's accuracy.
 */
package com.lantara.aixizhi.data.archive.local

data class ArchiveRecordBean(
    var duration: Int?,
    var total_question_num: Int?,
    var last_month_accuracy: Int?
)
