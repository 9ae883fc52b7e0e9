/*
 * Bundles a class code with its teacher's and student's names, all immutable.
 */
package com.lantara.xizhi_common.bean.user

data class SquadBean(
    //班级编号
    val squad_code:String,
    //老师名字
    val teacher_name:String,
    //学生名字
    val student_name:String
)
