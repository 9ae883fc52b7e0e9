/*
 * Groups question-teaching parameters, each with a default so an empty constructor works; data
 * accepts any payload.
 */
package com.lantara.xizhi_course.bean.submitanswer

data class QuestionTeachParams(
    var type :Int = 0,//    提问类型
    var current_activity :String? = null, //当前activity
    var current_action :String? =null,//当前action
    var hash :String? =null,//题目hash
    var data: Any? = null
)
