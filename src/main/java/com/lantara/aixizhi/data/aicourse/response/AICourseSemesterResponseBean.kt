/*
 * Wraps a possibly null list of semester entries and is not parcelable.
 */
package com.lantara.aixizhi.data.aicourse.response

data class AICourseSemesterResponseBean(var item_list: ArrayList<AICourseSemesterDetailBean>?)
