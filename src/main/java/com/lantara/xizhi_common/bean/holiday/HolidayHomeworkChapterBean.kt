/*
 * Plain holder for a holiday homework chapter's nullable id and name.
 */
package com.lantara.xizhi_common.bean.holiday

data class HolidayHomeworkChapterBean(
    var id: String?,
    var name: String?
)
