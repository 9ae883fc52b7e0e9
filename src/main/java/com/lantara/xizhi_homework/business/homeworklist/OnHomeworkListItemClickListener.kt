/*
 * Callback given the homework item of a clicked list row.
 */
package com.lantara.xizhi_homework.business.homeworklist

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

interface OnHomeworkListItemClickListener {
    fun onItemClick(data: UserHomeworkData)
}
