package com.lantara.xizhi_common.bean.user

/**
 * UserPermissionBean
 */
data class UserPermissionBean (
    //作业课程
    val homework_course:Boolean,
    //错题类型
    val error_questions :Boolean,
    //学习成长
    val learning_growth :Boolean,
    //学习计划
    val learning_plan:Boolean,
    //假期计划
    val holiday_plan:Boolean?
)
