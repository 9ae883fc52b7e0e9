/*
 * Contract for homework row views: bind an item, and take an optional click listener.
 */
package com.lantara.xizhi_homework.business.homeworklist

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

interface IHomeworkItemView {
    fun setData(userHomeworkData: UserHomeworkData)

    fun setListener(listener: OnHomeworkListItemClickListener?)
}
