/*
 * One page of UserHomeworkData results plus paging numbers, all mutable and starting as null or
 * zero.
 */
package com.lantara.xizhi_course.bean

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

class UserHomeworkPageData {
    var user_homework_list: List<UserHomeworkData>? = null
    var page_size // 列表单页数据条数
            = 0
    var page_num // 查询结果总页数
            = 0
    var page // 当前页
            = 0
}
