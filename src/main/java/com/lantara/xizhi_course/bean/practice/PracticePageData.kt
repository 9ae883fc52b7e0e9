/*
 * Carries one page of UserHomeworkData records together with its page, page_num and page_size
 * values.
 */
package com.lantara.xizhi_course.bean.practice

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

import java.util.ArrayList

data class PracticePageData (
    var page:Int,
    var page_num:Int,
    var page_size:Int,
    var user_homework_list:ArrayList<UserHomeworkData>
)
