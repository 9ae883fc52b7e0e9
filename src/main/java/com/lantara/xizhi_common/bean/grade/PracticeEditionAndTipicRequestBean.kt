/*
 * Holds nullable type and book_topic values, and both must still be passed since neither has a
 * default.
 */
package com.lantara.xizhi_common.bean.grade

data class PracticeEditionAndTipicRequestBean(
    var type: Int?,
    var book_topic: String?
)
