/*
 * Counts error and chopped questions; both default to zero but still accept null.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayTaskWorkErrorQuestionBean(
    var error_question_count: Int? = 0,
    var chopped_question_count: Int? = 0,
) {
}
