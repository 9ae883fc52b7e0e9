/*
 * Contract for list item views that show one PracticeData entry through setData.
 */
package com.lantara.xizhi_homework.business.practice

import com.lantara.xizhi_course.bean.practice.PracticeData

interface IPracticeQuestionListItemView {
    fun setData(data:PracticeData)
}
