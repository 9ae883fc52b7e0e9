/*
 * Holds a chapter's name, score and lost score, each nullable.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayHomeworkChapterScoreBean(
    var name: String?,
    var score: Int?,
    var lose_score: Int?
)
