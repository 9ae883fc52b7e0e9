/*
 * Names a topic or question pattern as plain text and as LaTeX elements.
 */
package com.lantara.xizhi_common.bean.holiday

import com.lantara.xizhi_common.bean.LaTeXElementBean

data class HolidayTaskWorkDailyTopicAndPatternBean(
    var id: String?,
    var name: String?,
    var names: ArrayList<LaTeXElementBean>?,
) {
}
