/*
 * Holds a teacher's profile and contact fields; each one defaults, to null or, for teach_year, to
 * 0.
 */
package com.lantara.aixizhi.data.aicourse.response

data class AICourseOPTeacherResponseBean(
    var image : String? = null,
    var nick_name : String? = null,
    var school : String? = null,
    var qiye_qrcode : String? = null,
    var wechat : String? = null,
    var teach_year : Int? = 0 ,
)
